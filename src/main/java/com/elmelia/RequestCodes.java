/*
 * Defines integer constants whose names end in their own value, so every name maps to exactly one
 * number and no two constants share a value. Fields declared in an interface are implicitly
 * public, static and final, so the modifiers only restate that, and a class implementing the
 * interface can use the names unqualified. The values lie between 2 and 184 and are laid out in
 * blank-separated rows of five; the formatter markers keep that layout from being reflowed.
 */
package com.elmelia;

public interface RequestCodes {
	// @formatter:off
	public static final int requestCode2=2;
	/**
	 * Each row takes the next value from five ascending runs: 2 to 27, 28 to 55, 56 to 84, 85 to
	 * 118 and 119 to 184. This first row reads 2, 28, 56, 85, 119, and the next row reads 3, 30,
	 * 57, 87, 120.
	 */
	public static final int requestCode28=28;
	public static final int requestCode56=56;
	public static final int requestCode85=85;
	/**
	 * As compile-time constants, these values are copied into every class that uses them, so
	 * changing one requires recompiling those users as well.
	 */
	public static final int requestCode119=119;

	/**
	 * The runs skip some numbers, 29 and 86 among them here, and no constant in this interface has
	 * those values.
	 */
	public static final int requestCode3=3;
	public static final int requestCode30=30;
	public static final int requestCode57=57;
	public static final int requestCode87=87;
	public static final int requestCode120=120;

	public static final int requestCode4=4;
	public static final int requestCode31=31;
	public static final int requestCode58=58;
	public static final int requestCode88=88;
	public static final int requestCode121=121;

	public static final int requestCode5=5;
	public static final int requestCode32=32;
	public static final int requestCode59=59;
	public static final int requestCode89=89;
	public static final int requestCode122=122;

	public static final int requestCode6=6;
	public static final int requestCode33=33;
	public static final int requestCode60=60;
	public static final int requestCode90=90;
	public static final int requestCode123=123;

	public static final int requestCode7=7;
	public static final int requestCode34=34;
	public static final int requestCode61=61;
	public static final int requestCode91=91;
	public static final int requestCode124=124;

	public static final int requestCode8=8;
	public static final int requestCode35=35;
	public static final int requestCode62=62;
	/**
	 * The gaps widen in the fourth run, which moves from 91 to 95 and then to 97, so 92, 93, 94
	 * and 96 are unused.
	 */
	public static final int requestCode95=95;
	public static final int requestCode125=125;

	public static final int requestCode9=9;
	public static final int requestCode36=36;
	public static final int requestCode63=63;
	public static final int requestCode97=97;
	public static final int requestCode127=127;

	public static final int requestCode10=10;
	public static final int requestCode37=37;
	public static final int requestCode64=64;
	public static final int requestCode98=98;
	public static final int requestCode128=128;

	public static final int requestCode11=11;
	public static final int requestCode38=38;
	public static final int requestCode65=65;
	public static final int requestCode99=99;
	public static final int requestCode130=130;

	public static final int requestCode12=12;
	public static final int requestCode39=39;
	public static final int requestCode66=66;
	public static final int requestCode100=100;
	/**
	 * The fifth run jumps from 130 to 170 at this row, leaving every value from 131 to 169 without
	 * a constant.
	 */
	public static final int requestCode170=170;

	public static final int requestCode13=13;
	public static final int requestCode40=40;
	public static final int requestCode67=67;
	public static final int requestCode101=101;
	public static final int requestCode171=171;

	public static final int requestCode14=14;
	public static final int requestCode41=41;
	public static final int requestCode68=68;
	public static final int requestCode102=102;
	public static final int requestCode172=172;

	public static final int requestCode15=15;
	public static final int requestCode42=42;
	public static final int requestCode70=70;
	public static final int requestCode103=103;
	public static final int requestCode173=173;

	public static final int requestCode16=16;
	public static final int requestCode43=43;
	public static final int requestCode71=71;
	public static final int requestCode104=104;
	public static final int requestCode174=174;

	public static final int requestCode17=17;
	public static final int requestCode44=44;
	public static final int requestCode72=72;
	public static final int requestCode105=105;
	public static final int requestCode175=175;

	public static final int requestCode18=18;
	public static final int requestCode45=45;
	public static final int requestCode74=74;
	public static final int requestCode106=106;
	public static final int requestCode176=176;

	public static final int requestCode19=19;
	public static final int requestCode46=46;
	public static final int requestCode75=75;
	public static final int requestCode107=107;
	public static final int requestCode177=177;

	public static final int requestCode20=20;
	public static final int requestCode47=47;
	public static final int requestCode76=76;
	public static final int requestCode110=110;
	public static final int requestCode178=178;

	public static final int requestCode21=21;
	public static final int requestCode48=48;
	public static final int requestCode77=77;
	public static final int requestCode111=111;
	public static final int requestCode179=179;

	public static final int requestCode22=22;
	public static final int requestCode49=49;
	public static final int requestCode78=78;
	public static final int requestCode112=112;
	public static final int requestCode180=180;

	public static final int requestCode23=23;
	public static final int requestCode50=50;
	public static final int requestCode79=79;
	public static final int requestCode113=113;
	public static final int requestCode181=181;

	public static final int requestCode24=24;
	public static final int requestCode51=51;
	public static final int requestCode80=80;
	public static final int requestCode115=115;
	public static final int requestCode182=182;

	public static final int requestCode25=25;
	public static final int requestCode52=52;
	public static final int requestCode82=82;
	public static final int requestCode116=116;
	public static final int requestCode183=183;

	public static final int requestCode26=26;
	public static final int requestCode53=53;
	public static final int requestCode83=83;
	public static final int requestCode117=117;
	public static final int requestCode184=184;

	/**
	 * This last row holds only four constants because the first four runs end here, while the
	 * fifth ended at 184 one row earlier.
	 */
	public static final int requestCode27=27;
	public static final int requestCode55=55;
	public static final int requestCode84=84;
	/**
	 * A new constant should keep the name-equals-value pattern and use an unused number, since the
	 * uniqueness of values rests only on that pattern.
	 */
	public static final int requestCode118=118;

	// @formatter:on
}
