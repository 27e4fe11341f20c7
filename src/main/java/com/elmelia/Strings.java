/*
 * Turns string-resource ids and resource names into display text. Whenever a resource is found,
 * the text comes from the StringResolver that DependencyLocator supplies. There are three routes
 * to it. The numbered getStringNNN accessors, and named accessors such as cancel(), pass one of
 * the public static int id fields to get. byName, and the many accessors built on it, look an id
 * up by resource name at call time and fall back to a capitalised form of that name. translate
 * derives a resource name from free text and falls back to the text itself. The id fields are
 * public, mutable and start at 0, so they need values before the id-based accessors run, while the
 * name-based routes also need a Context from DependencyLocator. literal, verbatim, keepString and
 * keepText hand their argument back untouched.
 */
package com.elmelia;

import android.content.Context;

import com.jalnetor.commons.dependency.DependencyLocator;

/**
 * Acts only as a namespace: every field and method is static, so nothing depends on an instance
 * and all callers share the same id values.
 */
public class Strings {

	// Looks the string resource up through the registered StringResolver.
	private static String get(int id) {
		// The resolver is fetched from DependencyLocator on every call rather than held in a
		// field, so whichever resolver is registered at the moment of the call is the one used.
		// The id is passed through unchanged, including a 0 from a field that was never assigned.
		return DependencyLocator.getInstance(StringResolver.class).getString(id);
	}

	// Ids of the string resources returned by the accessors below.
	public static int stringId001;
	/**
	 * Like every field in this run, stringId002 is public, static and not final, so it reads 0
	 * until some other code assigns it. The accessors below read these fields at call time, so an
	 * assignment made after class loading is still picked up by the next call.
	 */
	public static int stringId002;
	public static int stringId003;
	public static int stringId004;
	public static int stringId005;
	public static int stringId006;
	public static int stringId007;
	public static int stringId008;
	public static int stringId009;
	public static int stringId010;
	public static int stringId011;
	public static int stringId012;
	public static int stringId013;
	public static int stringId014;
	public static int stringId015;
	public static int stringId016;
	public static int stringId017;
	public static int stringId018;
	public static int stringId019;
	public static int stringId020;
	public static int stringId021;
	public static int stringId022;
	public static int stringId023;
	public static int stringId024;
	public static int stringId025;
	public static int stringId026;
	public static int stringId027;
	public static int stringId028;
	public static int stringId029;
	public static int stringId030;
	public static int stringId031;
	public static int stringId032;
	public static int stringId033;
	public static int stringId034;
	public static int stringId035;
	public static int stringId036;
	public static int stringId037;
	public static int stringId038;
	public static int stringId039;
	public static int stringId040;
	public static int stringId041;
	public static int stringId042;
	public static int stringId043;
	public static int stringId044;
	public static int stringId045;
	public static int stringId046;
	public static int stringId047;
	public static int stringId048;
	public static int stringId049;
	public static int stringId050;
	public static int stringId051;
	public static int stringId052;
	public static int stringId053;
	public static int stringId054;
	public static int stringId055;
	public static int stringId056;
	public static int stringId057;
	public static int stringId058;
	public static int stringId059;
	public static int stringId060;
	public static int stringId061;
	public static int stringId062;
	public static int stringId063;
	public static int stringId064;
	public static int stringId065;
	public static int stringId066;
	public static int stringId067;
	public static int stringId068;
	public static int stringId069;
	public static int stringId070;
	public static int stringId071;
	public static int stringId072;
	public static int stringId073;
	public static int stringId074;
	public static int stringId075;
	public static int stringId076;
	public static int stringId077;
	public static int stringId078;
	public static int stringId079;
	public static int stringId080;
	public static int stringId081;
	public static int stringId082;
	public static int stringId083;
	public static int stringId084;
	public static int stringId085;
	public static int stringId086;
	public static int stringId087;
	public static int stringId088;
	public static int stringId089;
	public static int stringId090;
	public static int stringId091;
	public static int stringId092;
	public static int stringId093;
	public static int stringId094;
	public static int stringId095;
	public static int stringId096;
	public static int stringId097;
	public static int stringId098;
	public static int stringId099;
	public static int stringId100;
	public static int stringId101;
	public static int stringId102;
	public static int stringId103;
	public static int stringId104;
	public static int stringId105;
	public static int stringId106;
	public static int stringId107;
	public static int stringId108;
	public static int stringId109;
	public static int stringId110;
	public static int stringId111;
	public static int stringId112;
	public static int stringId113;
	public static int stringId114;
	public static int stringId115;
	public static int stringId116;
	public static int stringId117;
	public static int stringId118;
	public static int stringId119;
	public static int stringId120;
	public static int stringId121;
	public static int stringId122;
	public static int stringId123;
	public static int stringId124;
	public static int stringId125;
	public static int stringId126;
	public static int stringId127;
	public static int stringId128;
	public static int stringId129;
	public static int stringId130;
	public static int stringId131;
	public static int stringId132;
	public static int stringId133;
	public static int stringId134;
	public static int stringId135;
	public static int stringId136;
	public static int stringId137;
	public static int stringId138;
	public static int stringId139;
	public static int stringId140;
	public static int stringId141;
	public static int stringId142;
	public static int stringId143;
	public static int stringId144;
	public static int stringId145;
	public static int stringId146;
	public static int stringId147;
	public static int stringId148;
	public static int stringId149;
	public static int stringId150;
	public static int stringId151;
	public static int stringId152;
	public static int stringId153;
	public static int stringId154;
	public static int stringId155;
	public static int stringId156;
	public static int stringId157;
	public static int stringId158;
	public static int stringId159;
	public static int stringId160;
	public static int stringId161;
	public static int stringId162;
	public static int stringId163;
	public static int stringId164;
	public static int stringId165;
	public static int stringId166;
	public static int stringId167;
	public static int stringId168;
	public static int stringId169;
	public static int stringId170;
	public static int stringId171;
	public static int stringId172;
	public static int stringId173;
	public static int stringId174;
	public static int stringId175;
	public static int stringId176;
	public static int stringId177;
	public static int stringId178;
	public static int stringId179;
	public static int stringId180;
	public static int stringId181;
	public static int stringId182;
	public static int stringId183;
	public static int stringId184;
	public static int stringId185;
	public static int stringId186;
	public static int stringId187;
	public static int stringId188;
	public static int stringId189;
	public static int stringId190;
	public static int stringId191;
	public static int stringId192;
	public static int stringId193;
	public static int stringId194;
	public static int stringId195;
	public static int stringId196;
	public static int stringId197;
	public static int stringId198;
	public static int stringId199;
	public static int stringId200;
	public static int stringId201;
	public static int stringId202;
	public static int stringId203;
	public static int stringId204;
	public static int stringId205;
	public static int stringId206;
	public static int stringId207;
	public static int stringId208;
	public static int stringId209;
	public static int stringId210;
	public static int stringId211;
	public static int stringId212;
	public static int stringId213;
	public static int stringId214;
	public static int stringId215;
	public static int stringId216;
	public static int stringId217;
	public static int stringId218;
	public static int stringId219;
	public static int stringId220;
	public static int stringId221;
	public static int stringId222;
	public static int stringId223;
	public static int stringId224;
	public static int stringId225;
	public static int stringId226;
	public static int stringId227;
	public static int stringId228;
	public static int stringId229;
	public static int stringId230;
	public static int stringId231;
	public static int stringId232;
	public static int stringId233;
	public static int stringId234;
	public static int stringId235;
	public static int stringId236;
	public static int stringId237;
	public static int stringId238;
	public static int stringId239;
	public static int stringId240;
	public static int stringId241;
	public static int stringId242;
	public static int stringId243;
	public static int stringId244;
	public static int stringId245;
	public static int stringId246;
	public static int stringId247;
	public static int stringId248;
	public static int stringId249;
	public static int stringId250;
	public static int stringId251;
	public static int stringId252;
	public static int stringId253;
	public static int stringId254;
	public static int stringId255;
	public static int stringId256;
	public static int stringId257;
	public static int stringId258;
	public static int stringId259;
	public static int stringId260;
	public static int stringId261;
	public static int stringId262;
	public static int stringId263;
	public static int stringId264;
	public static int stringId265;
	public static int stringId266;
	public static int stringId267;
	public static int stringId268;
	public static int stringId269;
	public static int stringId270;
	public static int stringId271;
	public static int stringId272;
	public static int stringId273;
	public static int stringId274;
	public static int stringId275;
	public static int stringId276;
	public static int stringId277;
	public static int stringId278;
	public static int stringId279;
	public static int stringId280;
	public static int stringId281;
	public static int stringId282;
	public static int stringId283;
	public static int stringId284;
	public static int stringId285;
	public static int stringId286;
	public static int stringId287;
	public static int stringId288;
	public static int stringId289;
	public static int stringId290;
	public static int stringId291;
	public static int stringId292;
	public static int stringId293;
	public static int stringId294;
	public static int stringId295;
	public static int stringId296;
	public static int stringId297;
	public static int stringId298;
	public static int stringId299;
	public static int stringId300;
	public static int stringId301;
	public static int stringId302;
	public static int stringId303;
	public static int stringId304;
	public static int stringId305;
	public static int stringId306;
	public static int stringId307;
	public static int stringId308;
	public static int stringId309;
	public static int stringId310;
	public static int stringId311;
	public static int stringId312;
	public static int stringId313;
	public static int stringId314;
	public static int stringId315;
	public static int stringId316;
	public static int stringId317;
	public static int stringId318;
	public static int stringId319;
	public static int stringId320;
	public static int stringId321;
	public static int stringId322;
	public static int stringId323;
	public static int stringId324;
	public static int stringId325;
	public static int stringId326;
	public static int stringId327;
	public static int stringId328;
	public static int stringId329;
	public static int stringId330;
	public static int stringId331;
	public static int stringId332;
	public static int stringId333;
	public static int stringId334;
	public static int stringId335;
	public static int stringId336;
	public static int stringId337;
	public static int stringId338;
	public static int stringId339;
	public static int stringId340;
	public static int stringId341;
	public static int stringId342;
	public static int stringId343;
	public static int stringId344;
	public static int stringId345;
	public static int stringId346;
	public static int stringId347;
	public static int stringId348;
	public static int stringId349;
	public static int stringId350;
	public static int stringId351;
	public static int stringId352;
	public static int stringId353;
	public static int stringId354;
	public static int stringId355;
	public static int stringId356;
	public static int stringId357;
	public static int stringId358;
	public static int stringId359;
	public static int stringId360;
	public static int stringId361;
	public static int stringId362;
	public static int stringId363;
	public static int stringId364;
	public static int stringId365;
	public static int stringId366;
	public static int stringId367;
	public static int stringId368;
	public static int stringId369;
	public static int stringId370;
	public static int stringId371;
	public static int stringId372;
	public static int stringId373;
	public static int stringId374;
	public static int stringId375;
	public static int stringId376;
	public static int stringId377;
	public static int stringId378;
	public static int stringId379;
	public static int stringId380;
	public static int stringId381;
	public static int stringId382;
	public static int stringId383;
	public static int stringId384;
	public static int stringId385;
	public static int stringId386;
	public static int stringId387;
	public static int stringId388;
	public static int stringId389;
	public static int stringId390;
	public static int stringId391;
	public static int stringId392;
	public static int stringId393;
	public static int stringId394;
	public static int stringId395;
	public static int stringId396;
	public static int stringId397;
	public static int stringId398;
	public static int stringId399;
	public static int stringId400;
	public static int stringId401;
	public static int stringId402;
	public static int stringId403;
	public static int stringId404;
	public static int stringId405;
	public static int stringId406;
	public static int stringId407;
	public static int stringId408;
	public static int stringId409;
	public static int stringId410;
	public static int stringId411;
	public static int stringId412;
	public static int stringId413;
	public static int stringId414;
	public static int stringId415;
	public static int stringId416;
	public static int stringId417;
	public static int stringId418;
	public static int stringId419;
	public static int stringId420;
	public static int stringId421;
	public static int stringId422;
	public static int stringId423;
	public static int stringId424;
	public static int stringId425;
	public static int stringId426;
	public static int stringId427;
	public static int stringId428;
	public static int stringId429;
	public static int stringId430;
	public static int stringId431;
	public static int stringId432;
	public static int stringId433;
	public static int stringId434;
	public static int stringId435;
	public static int stringId436;
	public static int stringId437;
	public static int stringId438;
	public static int stringId439;
	public static int stringId440;
	public static int stringId441;
	public static int stringId442;
	public static int stringId443;
	public static int stringId444;
	public static int stringId445;
	public static int stringId446;
	public static int stringId447;
	public static int stringId448;
	public static int stringId449;
	public static int stringId450;
	public static int stringId451;
	public static int stringId452;
	public static int stringId453;
	public static int stringId454;
	public static int stringId455;
	public static int stringId456;
	public static int stringId457;
	public static int stringId458;
	public static int stringId459;
	public static int stringId460;
	public static int stringId461;
	public static int stringId462;
	public static int stringId463;
	public static int stringId464;
	public static int stringId465;
	public static int stringId466;
	public static int stringId467;
	public static int stringId468;
	public static int stringId469;
	public static int stringId470;
	public static int stringId471;
	public static int stringId472;
	public static int stringId473;
	public static int stringId474;
	public static int stringId475;
	public static int stringId476;
	public static int stringId477;
	public static int stringId478;
	public static int stringId479;
	public static int stringId480;
	public static int stringId481;
	public static int stringId482;
	public static int stringId483;
	public static int stringId484;
	public static int stringId485;
	public static int stringId486;
	public static int stringId487;
	public static int stringId488;
	public static int stringId489;
	public static int stringId490;
	public static int stringId491;
	public static int stringId492;
	public static int stringId493;
	public static int stringId494;
	public static int stringId495;
	public static int stringId496;
	public static int stringId497;
	public static int stringId498;
	public static int stringId499;
	public static int stringId500;
	public static int stringId501;
	public static int stringId502;
	public static int stringId503;
	public static int stringId504;
	public static int stringId505;
	public static int stringId506;
	public static int stringId507;
	public static int stringId508;
	public static int stringId509;
	public static int stringId510;
	public static int stringId511;
	public static int stringId512;
	public static int stringId513;
	public static int stringId514;
	public static int stringId515;
	public static int stringId516;
	public static int stringId517;
	public static int stringId518;
	public static int stringId519;
	public static int stringId520;
	public static int stringId521;
	public static int stringId522;
	public static int stringId523;
	public static int stringId524;
	public static int stringId525;
	public static int stringId526;
	public static int stringId527;
	public static int stringId528;
	public static int stringId529;
	public static int stringId530;
	public static int stringId531;
	public static int stringId532;
	public static int stringId533;
	public static int stringId534;
	public static int stringId535;
	public static int stringId536;
	public static int stringId537;
	public static int stringId538;
	public static int stringId539;
	public static int stringId540;
	public static int stringId541;
	public static int stringId542;
	public static int stringId543;
	public static int stringId544;
	public static int stringId545;
	public static int stringId546;
	public static int stringId547;
	public static int stringId548;
	public static int stringId549;
	public static int stringId550;
	public static int stringId551;
	public static int stringId552;
	public static int stringId553;
	public static int stringId554;
	public static int stringId555;
	public static int stringId556;
	public static int stringId557;
	public static int stringId558;
	public static int stringId559;
	public static int stringId560;
	public static int stringId561;
	public static int stringId562;
	public static int stringId563;
	public static int stringId564;
	public static int stringId565;
	public static int stringId566;
	public static int stringId567;
	public static int stringId568;
	public static int stringId569;
	public static int stringId570;
	public static int stringId571;
	public static int stringId572;
	public static int stringId573;
	public static int stringId574;
	public static int stringId575;
	public static int stringId576;
	public static int stringId577;
	public static int stringId578;
	public static int stringId579;
	public static int stringId580;
	public static int stringId581;
	public static int stringId582;
	public static int stringId583;
	public static int stringId584;
	public static int stringId585;
	public static int stringId586;
	public static int stringId587;
	public static int stringId588;
	public static int stringId589;
	public static int stringId590;
	public static int stringId591;
	public static int stringId592;
	public static int stringId593;
	public static int stringId594;
	public static int stringId595;
	public static int stringId596;
	public static int stringId597;
	public static int stringId598;
	public static int stringId599;
	public static int stringId600;
	public static int stringId601;
	public static int stringId602;
	public static int stringId603;
	public static int stringId604;
	public static int stringId605;
	public static int stringId606;
	public static int stringId607;
	public static int stringId608;
	public static int stringId609;
	public static int stringId610;
	public static int stringId611;
	public static int stringId612;
	public static int stringId613;
	public static int stringId614;
	public static int stringId615;
	public static int stringId616;
	public static int stringId617;
	public static int stringId618;
	public static int stringId619;
	public static int stringId620;
	public static int stringId621;
	public static int stringId622;
	public static int stringId623;
	public static int stringId624;
	public static int stringId625;
	public static int stringId626;
	public static int stringId627;
	public static int stringId628;
	public static int stringId629;
	public static int stringId630;
	public static int stringId631;
	public static int stringId632;
	public static int stringId633;
	public static int stringId634;
	public static int stringId635;
	public static int stringId636;
	public static int stringId637;
	public static int stringId638;
	public static int stringId639;
	public static int stringId640;
	public static int stringId641;
	public static int stringId642;
	public static int stringId643;
	public static int stringId644;
	public static int stringId645;
	public static int stringId646;
	public static int stringId647;
	public static int stringId648;
	public static int stringId649;
	public static int stringId650;
	public static int stringId651;
	public static int stringId652;
	public static int stringId653;
	public static int stringId654;
	public static int stringId655;
	public static int stringId656;
	public static int stringId657;
	public static int stringId658;
	public static int stringId659;
	public static int stringId660;
	public static int stringId661;
	public static int stringId662;
	public static int stringId663;
	public static int stringId664;
	public static int stringId665;
	public static int stringId666;
	public static int stringId667;
	public static int stringId668;
	public static int stringId669;
	public static int stringId670;
	public static int stringId671;
	public static int stringId672;
	public static int stringId673;
	public static int stringId674;
	public static int stringId675;
	public static int stringId676;
	public static int stringId677;
	public static int stringId678;
	public static int stringId679;
	public static int stringId680;
	public static int stringId681;
	public static int stringId682;
	public static int stringId683;
	public static int stringId684;
	public static int stringId685;
	public static int stringId686;
	public static int stringId687;
	public static int stringId688;
	public static int stringId689;
	public static int stringId690;
	public static int stringId691;
	public static int stringId692;
	public static int stringId693;
	public static int stringId694;
	public static int stringId695;
	public static int stringId696;
	public static int stringId697;
	public static int stringId698;
	public static int stringId699;
	public static int stringId700;
	public static int stringId701;
	public static int stringId702;
	public static int stringId703;
	public static int stringId704;
	public static int stringId705;
	public static int stringId706;
	public static int stringId707;
	public static int stringId708;
	public static int stringId709;
	public static int stringId710;
	public static int stringId711;
	public static int stringId712;
	public static int stringId713;
	public static int stringId714;
	public static int stringId715;
	public static int stringId716;
	public static int stringId717;
	public static int stringId718;
	public static int stringId719;
	public static int stringId720;
	public static int stringId721;
	public static int stringId722;
	public static int stringId723;
	public static int stringId724;
	public static int stringId725;
	public static int stringId726;
	public static int stringId727;
	public static int stringId728;
	public static int stringId729;
	public static int stringId730;
	public static int stringId731;
	public static int stringId732;
	public static int stringId733;
	public static int stringId734;
	public static int stringId735;
	public static int stringId736;
	public static int stringId737;
	public static int stringId738;
	public static int stringId739;
	public static int stringId740;
	public static int stringId741;
	public static int stringId742;
	public static int stringId743;
	public static int stringId744;
	public static int stringId745;
	public static int stringId746;
	public static int stringId747;
	public static int stringId748;
	public static int stringId749;
	public static int stringId750;
	public static int stringId751;
	public static int stringId752;
	public static int stringId753;
	public static int stringId754;
	public static int stringId755;
	public static int stringId756;
	public static int stringId757;
	public static int stringId758;
	public static int stringId759;
	public static int stringId760;
	public static int stringId761;
	public static int stringId762;
	public static int stringId763;
	public static int stringId764;
	public static int stringId765;
	public static int stringId766;
	public static int stringId767;
	public static int stringId768;
	public static int stringId769;
	public static int stringId770;
	public static int stringId771;
	public static int stringId772;
	public static int stringId773;
	public static int stringId774;
	public static int stringId775;
	public static int stringId776;
	public static int stringId777;
	public static int stringId778;
	public static int stringId779;
	public static int stringId780;
	public static int stringId781;
	public static int stringId782;
	public static int stringId783;
	public static int stringId784;
	public static int stringId785;
	public static int stringId786;
	public static int stringId787;
	public static int stringId788;
	public static int stringId789;
	public static int stringId790;
	public static int stringId791;
	public static int stringId792;
	public static int stringId793;
	public static int stringId794;
	public static int stringId795;
	public static int stringId796;
	public static int stringId797;
	public static int stringId798;
	public static int stringId799;
	public static int stringId800;
	public static int stringId801;
	public static int stringId802;
	public static int stringId803;
	public static int stringId804;
	public static int stringId805;
	public static int stringId806;
	public static int stringId807;
	public static int stringId808;
	public static int stringId809;
	public static int stringId810;
	public static int stringId811;
	public static int stringId812;
	public static int stringId813;
	public static int stringId814;
	public static int stringId815;
	public static int stringId816;
	public static int stringId817;
	public static int stringId818;
	public static int stringId819;
	public static int stringId820;
	public static int stringId821;
	public static int stringId822;
	public static int stringId823;
	public static int stringId824;
	public static int stringId825;
	public static int stringId826;
	/**
	 * Highest-numbered id field. It is read by getString469, not by getString827, which shows that
	 * the field numbers and the accessor numbers follow different orders.
	 */
	public static int stringId827;

	/**
	 * The accessor number and the field number are unrelated: 001 reads stringId375 and 002 reads
	 * stringId570. When renaming or removing a field, search for the field's name rather than
	 * assuming that getStringNNN reads stringIdNNN.
	 */
	public static String getString001() {
		return get(stringId375);
	}

	public static String getString002() {
		return get(stringId570);
	}

	public static String getString003() {
		return get(stringId465);
	}

	public static String getString004() {
		return get(stringId624);
	}

	public static String getString005() {
		return get(stringId742);
	}

	public static String getString006() {
		return get(stringId658);
	}

	public static String getString007() {
		return get(stringId107);
	}

	public static String getString008() {
		return get(stringId601);
	}

	public static String getString009() {
		return get(stringId440);
	}

	public static String getString010() {
		return get(stringId589);
	}

	public static String getString011() {
		return get(stringId339);
	}

	public static String getString012() {
		return get(stringId080);
	}

	public static String getString013() {
		return get(stringId162);
	}

	public static String getString014() {
		return get(stringId499);
	}

	public static String getString015() {
		return get(stringId374);
	}

	public static String getString016() {
		return get(stringId669);
	}

	public static String getString017() {
		return get(stringId448);
	}

	public static String getString018() {
		return get(stringId125);
	}

	public static String getString019() {
		return get(stringId508);
	}

	public static String getString020() {
		return get(stringId625);
	}

	public static String getString021() {
		return get(stringId301);
	}

	public static String getString022() {
		return get(stringId722);
	}

	public static String getString023() {
		return get(stringId751);
	}

	public static String getString024() {
		return get(stringId054);
	}

	public static String getString025() {
		return get(stringId516);
	}

	public static String getString026() {
		return get(stringId605);
	}

	public static String getString027() {
		return get(stringId769);
	}

	public static String getString028() {
		return get(stringId795);
	}

	public static String getString029() {
		return get(stringId484);
	}

	/**
	 * Numbered accessors hold no text of their own; the result depends entirely on the current
	 * value of the field they read and on what the resolver returns for it.
	 */
	public static String getString030() {
		return get(stringId307);
	}

	// Returns the given text as is, without a resource lookup.
	public static String literal(String text) {
		// No lookup, trimming or null check takes place, so null comes back as null and any other
		// text is shown exactly as the caller wrote it.
		return text;
	}

	public static String getString031() {
		return get(stringId038);
	}

	public static String getString032() {
		return get(stringId535);
	}

	public static String getString033() {
		return get(stringId778);
	}

	public static String getString034() {
		return get(stringId648);
	}

	public static String getString035() {
		return get(stringId505);
	}

	public static String getString036() {
		return get(stringId285);
	}

	public static String getString037() {
		return get(stringId053);
	}

	public static String getString038() {
		return get(stringId790);
	}

	public static String getString039() {
		return get(stringId608);
	}

	public static String getString040() {
		return get(stringId255);
	}

	public static String getString041() {
		return get(stringId493);
	}

	public static String getString042() {
		return get(stringId432);
	}

	public static String getString043() {
		return get(stringId159);
	}

	public static String getString044() {
		return get(stringId178);
	}

	public static String getString045() {
		return get(stringId617);
	}

	public static String getString046() {
		return get(stringId273);
	}

	public static String getString047() {
		return get(stringId358);
	}

	public static String getString048() {
		return get(stringId049);
	}

	public static String getString049() {
		return get(stringId679);
	}

	public static String getString050() {
		return get(stringId512);
	}

	public static String getString051() {
		return get(stringId681);
	}

	public static String getString052() {
		return get(stringId114);
	}

	public static String getString053() {
		return get(stringId706);
	}

	public static String getString054() {
		return get(stringId806);
	}

	public static String getString055() {
		return get(stringId161);
	}

	public static String getString056() {
		return get(stringId566);
	}

	public static String getString057() {
		return get(stringId477);
	}

	public static String getString058() {
		return get(stringId464);
	}

	public static String getString059() {
		return get(stringId777);
	}

	public static String getString060() {
		return get(stringId698);
	}

	public static String getString061() {
		return get(stringId227);
	}

	public static String getString062() {
		return get(stringId643);
	}

	public static String getString063() {
		return get(stringId650);
	}

	public static String getString064() {
		return get(stringId788);
	}

	public static String getString065() {
		return get(stringId334);
	}

	public static String getString066() {
		return get(stringId201);
	}

	public static String getString067() {
		return get(stringId355);
	}

	public static String getString068() {
		return get(stringId796);
	}

	public static String getString069() {
		return get(stringId265);
	}

	public static String getString070() {
		return get(stringId011);
	}

	public static String getString071() {
		return get(stringId715);
	}

	public static String getString072() {
		return get(stringId576);
	}

	public static String getString073() {
		return get(stringId509);
	}

	public static String getString074() {
		return get(stringId496);
	}

	public static String getString075() {
		return get(stringId048);
	}

	public static String getString076() {
		return get(stringId673);
	}

	public static String getString077() {
		return get(stringId502);
	}

	public static String getString078() {
		return get(stringId278);
	}

	public static String getString079() {
		return get(stringId180);
	}

	public static String getString080() {
		return get(stringId429);
	}

	public static String getString081() {
		return get(stringId752);
	}

	public static String getString082() {
		return get(stringId414);
	}

	public static String getString083() {
		return get(stringId479);
	}

	public static String getString084() {
		return get(stringId087);
	}

	public static String getString085() {
		return get(stringId754);
	}

	public static String getString086() {
		return get(stringId822);
	}

	public static String getString087() {
		return get(stringId627);
	}

	public static String getString088() {
		return get(stringId014);
	}

	public static String getString089() {
		return get(stringId330);
	}

	public static String getString090() {
		return get(stringId268);
	}

	public static String getString091() {
		return get(stringId462);
	}

	public static String getString092() {
		return get(stringId507);
	}

	public static String getString093() {
		return get(stringId487);
	}

	public static String getString094() {
		return get(stringId418);
	}

	public static String getString095() {
		return get(stringId088);
	}

	public static String getString096() {
		return get(stringId445);
	}

	public static String getString097() {
		return get(stringId430);
	}

	public static String getString098() {
		return get(stringId138);
	}

	public static String getString099() {
		return get(stringId775);
	}

	public static String getString100() {
		return get(stringId495);
	}

	public static String getString101() {
		return get(stringId802);
	}

	public static String getString102() {
		return get(stringId286);
	}

	public static String getString103() {
		return get(stringId517);
	}

	public static String getString104() {
		return get(stringId461);
	}

	public static String getString105() {
		return get(stringId282);
	}

	public static String getString106() {
		return get(stringId254);
	}

	public static String getString107() {
		return get(stringId700);
	}

	public static String getString108() {
		return get(stringId300);
	}

	public static String getString109() {
		return get(stringId392);
	}

	public static String getString110() {
		return get(stringId784);
	}

	public static String getString111() {
		return get(stringId120);
	}

	public static String getString112() {
		return get(stringId468);
	}

	public static String getString113() {
		return get(stringId225);
	}

	public static String getString114() {
		return get(stringId322);
	}

	public static String getString115() {
		return get(stringId041);
	}

	public static String getString116() {
		return get(stringId678);
	}

	public static String getString117() {
		return get(stringId674);
	}

	public static String getString118() {
		return get(stringId249);
	}

	public static String getString119() {
		return get(stringId032);
	}

	public static String getString120() {
		return get(stringId383);
	}

	public static String getString121() {
		return get(stringId629);
	}

	public static String getString122() {
		return get(stringId688);
	}

	public static String getString123() {
		return get(stringId073);
	}

	public static String getString124() {
		return get(stringId306);
	}

	public static String getString125() {
		return get(stringId455);
	}

	public static String getString126() {
		return get(stringId005);
	}

	public static String getString127() {
		return get(stringId136);
	}

	public static String getString128() {
		return get(stringId239);
	}

	public static String getString129() {
		return get(stringId382);
	}

	public static String getString130() {
		return get(stringId219);
	}

	public static String getString131() {
		return get(stringId511);
	}

	public static String getString132() {
		return get(stringId144);
	}

	public static String getString133() {
		return get(stringId738);
	}

	public static String getString134() {
		return get(stringId037);
	}

	public static String getString135() {
		return get(stringId500);
	}

	public static String getString136() {
		return get(stringId365);
	}

	public static String getString137() {
		return get(stringId639);
	}

	public static String getString138() {
		return get(stringId685);
	}

	public static String getString139() {
		return get(stringId549);
	}

	public static String getString140() {
		return get(stringId206);
	}

	public static String getString141() {
		return get(stringId423);
	}

	public static String getString142() {
		return get(stringId551);
	}

	public static String getString143() {
		return get(stringId245);
	}

	public static String getString144() {
		return get(stringId129);
	}

	public static String getString145() {
		return get(stringId279);
	}

	public static String getString146() {
		return get(stringId207);
	}

	public static String getString147() {
		return get(stringId552);
	}

	public static String getString148() {
		return get(stringId421);
	}

	public static String getString149() {
		return get(stringId770);
	}

	public static String getString150() {
		return get(stringId453);
	}

	public static String getString151() {
		return get(stringId045);
	}

	public static String getString152() {
		return get(stringId404);
	}

	public static String getString153() {
		return get(stringId324);
	}

	public static String getString154() {
		return get(stringId791);
	}

	public static String getString155() {
		return get(stringId785);
	}

	public static String getString156() {
		return get(stringId817);
	}

	public static String getString157() {
		return get(stringId471);
	}

	public static String getString158() {
		return get(stringId547);
	}

	public static String getString159() {
		return get(stringId261);
	}

	public static String getString160() {
		return get(stringId118);
	}

	public static String getString161() {
		return get(stringId059);
	}

	public static String getString162() {
		return get(stringId702);
	}

	public static String getString163() {
		return get(stringId218);
	}

	public static String getString164() {
		return get(stringId630);
	}

	public static String getString165() {
		return get(stringId174);
	}

	public static String getString166() {
		return get(stringId631);
	}

	public static String getString167() {
		return get(stringId626);
	}

	public static String getString168() {
		return get(stringId243);
	}

	public static String getString169() {
		return get(stringId645);
	}

	public static String getString170() {
		return get(stringId115);
	}

	public static String getString171() {
		return get(stringId329);
	}

	public static String getString172() {
		return get(stringId190);
	}

	public static String getString173() {
		return get(stringId407);
	}

	public static String getString174() {
		return get(stringId060);
	}

	public static String getString175() {
		return get(stringId813);
	}

	public static String getString176() {
		return get(stringId103);
	}

	public static String getString177() {
		return get(stringId503);
	}

	public static String getString178() {
		return get(stringId686);
	}

	public static String getString179() {
		return get(stringId338);
	}

	public static String getString180() {
		return get(stringId176);
	}

	public static String getString181() {
		return get(stringId251);
	}

	public static String getString182() {
		return get(stringId592);
	}

	public static String getString183() {
		return get(stringId441);
	}

	public static String getString184() {
		return get(stringId644);
	}

	public static String getString185() {
		return get(stringId216);
	}

	public static String getString186() {
		return get(stringId256);
	}

	public static String getString187() {
		return get(stringId132);
	}

	public static String getString188() {
		return get(stringId733);
	}

	public static String getString189() {
		return get(stringId439);
	}

	public static String getString190() {
		return get(stringId379);
	}

	public static String getString191() {
		return get(stringId519);
	}

	public static String getString192() {
		return get(stringId687);
	}

	public static String getString193() {
		return get(stringId020);
	}

	public static String getString194() {
		return get(stringId807);
	}

	public static String getString195() {
		return get(stringId812);
	}

	public static String getString196() {
		return get(stringId801);
	}

	public static String getString197() {
		return get(stringId335);
	}

	public static String getString198() {
		return get(stringId633);
	}

	public static String getString199() {
		return get(stringId409);
	}

	public static String getString200() {
		return get(stringId205);
	}

	public static String getString201() {
		return get(stringId192);
	}

	public static String getString202() {
		return get(stringId501);
	}

	public static String getString203() {
		return get(stringId607);
	}

	public static String getString204() {
		return get(stringId701);
	}

	public static String getString205() {
		return get(stringId340);
	}

	public static String getString206() {
		return get(stringId295);
	}

	public static String getString207() {
		return get(stringId250);
	}

	public static String getString208() {
		return get(stringId623);
	}

	public static String getString209() {
		return get(stringId095);
	}

	public static String getString210() {
		return get(stringId654);
	}

	public static String getString211() {
		return get(stringId804);
	}

	public static String getString212() {
		return get(stringId663);
	}

	public static String getString213() {
		return get(stringId821);
	}

	public static String getString214() {
		return get(stringId741);
	}

	public static String getString215() {
		return get(stringId619);
	}

	public static String getString216() {
		return get(stringId729);
	}

	public static String getString217() {
		return get(stringId297);
	}

	public static String getString218() {
		return get(stringId171);
	}

	public static String getString219() {
		return get(stringId102);
	}

	public static String getString220() {
		return get(stringId717);
	}

	public static String getString221() {
		return get(stringId398);
	}

	public static String getString222() {
		return get(stringId649);
	}

	public static String getString223() {
		return get(stringId521);
	}

	public static String getString224() {
		return get(stringId158);
	}

	public static String getString225() {
		return get(stringId820);
	}

	public static String getString226() {
		return get(stringId670);
	}

	public static String getString227() {
		return get(stringId528);
	}

	public static String getString228() {
		return get(stringId221);
	}

	public static String getString229() {
		return get(stringId010);
	}

	public static String getString230() {
		return get(stringId238);
	}

	public static String getString231() {
		return get(stringId036);
	}

	public static String getString232() {
		return get(stringId027);
	}

	public static String getString233() {
		return get(stringId406);
	}

	public static String getString234() {
		return get(stringId099);
	}

	public static String getString235() {
		return get(stringId068);
	}

	public static String getString236() {
		return get(stringId312);
	}

	public static String getString237() {
		return get(stringId776);
	}

	public static String getString238() {
		return get(stringId008);
	}

	public static String getString239() {
		return get(stringId196);
	}

	public static String getString240() {
		return get(stringId169);
	}

	public static String getString241() {
		return get(stringId235);
	}

	public static String getString242() {
		return get(stringId401);
	}

	public static String getString243() {
		return get(stringId640);
	}

	public static String getString244() {
		return get(stringId586);
	}

	public static String getString245() {
		return get(stringId213);
	}

	public static String getString246() {
		return get(stringId156);
	}

	public static String getString247() {
		return get(stringId187);
	}

	public static String getString248() {
		return get(stringId066);
	}

	public static String getString249() {
		return get(stringId173);
	}

	public static String getString250() {
		return get(stringId672);
	}

	public static String getString251() {
		return get(stringId081);
	}

	public static String getString252() {
		return get(stringId618);
	}

	public static String getString253() {
		return get(stringId515);
	}

	public static String getString254() {
		return get(stringId394);
	}

	public static String getString255() {
		return get(stringId346);
	}

	public static String getString256() {
		return get(stringId772);
	}

	public static String getString257() {
		return get(stringId676);
	}

	public static String getString258() {
		return get(stringId222);
	}

	public static String getString259() {
		return get(stringId276);
	}

	public static String getString260() {
		return get(stringId474);
	}

	public static String getString261() {
		return get(stringId197);
	}

	public static String getString262() {
		return get(stringId489);
	}

	public static String getString263() {
		return get(stringId013);
	}

	public static String getString264() {
		return get(stringId200);
	}

	public static String getString265() {
		return get(stringId647);
	}

	public static String getString266() {
		return get(stringId380);
	}

	public static String getString267() {
		return get(stringId435);
	}

	public static String getString268() {
		return get(stringId043);
	}

	public static String getString269() {
		return get(stringId583);
	}

	public static String getString270() {
		return get(stringId815);
	}

	public static String getString271() {
		return get(stringId134);
	}

	public static String getString272() {
		return get(stringId319);
	}

	public static String getString273() {
		return get(stringId399);
	}

	public static String getString274() {
		return get(stringId542);
	}

	public static String getString275() {
		return get(stringId721);
	}

	public static String getString276() {
		return get(stringId229);
	}

	public static String getString277() {
		return get(stringId417);
	}

	public static String getString278() {
		return get(stringId314);
	}

	public static String getString279() {
		return get(stringId433);
	}

	public static String getString280() {
		return get(stringId309);
	}

	public static String getString281() {
		return get(stringId534);
	}

	public static String getString282() {
		return get(stringId680);
	}

	public static String getString283() {
		return get(stringId763);
	}

	public static String getString284() {
		return get(stringId069);
	}

	public static String getString285() {
		return get(stringId163);
	}

	public static String getString286() {
		return get(stringId232);
	}

	public static String getString287() {
		return get(stringId308);
	}

	public static String getString288() {
		return get(stringId075);
	}

	public static String getString289() {
		return get(stringId280);
	}

	public static String getString290() {
		return get(stringId596);
	}

	public static String getString291() {
		return get(stringId361);
	}

	public static String getString292() {
		return get(stringId070);
	}

	public static String getString293() {
		return get(stringId713);
	}

	public static String getString294() {
		return get(stringId532);
	}

	public static String getString295() {
		return get(stringId155);
	}

	public static String getString296() {
		return get(stringId325);
	}

	public static String getString297() {
		return get(stringId388);
	}

	public static String getString298() {
		return get(stringId490);
	}

	public static String getString299() {
		return get(stringId779);
	}

	public static String getString300() {
		return get(stringId217);
	}

	public static String getString301() {
		return get(stringId356);
	}

	public static String getString302() {
		return get(stringId530);
	}

	public static String getString303() {
		return get(stringId459);
	}

	public static String getString304() {
		return get(stringId657);
	}

	public static String getString305() {
		return get(stringId182);
	}

	public static String getString306() {
		return get(stringId580);
	}

	public static String getString307() {
		return get(stringId403);
	}

	public static String getString308() {
		return get(stringId302);
	}

	public static String getString309() {
		return get(stringId483);
	}

	public static String getString310() {
		return get(stringId376);
	}

	public static String getString311() {
		return get(stringId123);
	}

	public static String getString312() {
		return get(stringId281);
	}

	public static String getString313() {
		return get(stringId709);
	}

	public static String getString314() {
		return get(stringId128);
	}

	public static String getString315() {
		return get(stringId575);
	}

	public static String getString316() {
		return get(stringId393);
	}

	public static String getString317() {
		return get(stringId228);
	}

	public static String getString318() {
		return get(stringId166);
	}

	public static String getString319() {
		return get(stringId447);
	}

	public static String getString320() {
		return get(stringId082);
	}

	public static String getString321() {
		return get(stringId767);
	}

	public static String getString322() {
		return get(stringId544);
	}

	public static String getString323() {
		return get(stringId656);
	}

	public static String getString324() {
		return get(stringId266);
	}

	public static String getString325() {
		return get(stringId642);
	}

	public static String getString326() {
		return get(stringId318);
	}

	public static String getString327() {
		return get(stringId494);
	}

	public static String getString328() {
		return get(stringId745);
	}

	public static String getString329() {
		return get(stringId199);
	}

	public static String getString330() {
		return get(stringId371);
	}

	public static String getString331() {
		return get(stringId126);
	}

	public static String getString332() {
		return get(stringId690);
	}

	public static String getString333() {
		return get(stringId077);
	}

	public static String getString334() {
		return get(stringId567);
	}

	public static String getString335() {
		return get(stringId759);
	}

	public static String getString336() {
		return get(stringId179);
	}

	public static String getString337() {
		return get(stringId017);
	}

	public static String getString338() {
		return get(stringId628);
	}

	public static String getString339() {
		return get(stringId561);
	}

	public static String getString340() {
		return get(stringId004);
	}

	public static String getString341() {
		return get(stringId667);
	}

	public static String getString342() {
		return get(stringId578);
	}

	public static String getString343() {
		return get(stringId071);
	}

	public static String getString344() {
		return get(stringId635);
	}

	public static String getString345() {
		return get(stringId320);
	}

	public static String getString346() {
		return get(stringId416);
	}

	public static String getString347() {
		return get(stringId463);
	}

	public static String getString348() {
		return get(stringId337);
	}

	public static String getString349() {
		return get(stringId208);
	}

	public static String getString350() {
		return get(stringId599);
	}

	public static String getString351() {
		return get(stringId538);
	}

	public static String getString352() {
		return get(stringId359);
	}

	public static String getString353() {
		return get(stringId472);
	}

	public static String getString354() {
		return get(stringId612);
	}

	public static String getString355() {
		return get(stringId458);
	}

	public static String getString356() {
		return get(stringId705);
	}

	public static String getString357() {
		return get(stringId783);
	}

	public static String getString358() {
		return get(stringId719);
	}

	public static String getString359() {
		return get(stringId006);
	}

	public static String getString360() {
		return get(stringId731);
	}

	public static String getString361() {
		return get(stringId215);
	}

	public static String getString362() {
		return get(stringId057);
	}

	public static String getString363() {
		return get(stringId269);
	}

	public static String getString364() {
		return get(stringId391);
	}

	public static String getString365() {
		return get(stringId193);
	}

	public static String getString366() {
		return get(stringId563);
	}

	public static String getString367() {
		return get(stringId536);
	}

	public static String getString368() {
		return get(stringId720);
	}

	public static String getString369() {
		return get(stringId177);
	}

	public static String getString370() {
		return get(stringId598);
	}

	public static String getString371() {
		return get(stringId553);
	}

	public static String getString372() {
		return get(stringId677);
	}

	public static String getString373() {
		return get(stringId581);
	}

	public static String getString374() {
		return get(stringId794);
	}

	public static String getString375() {
		return get(stringId564);
	}

	public static String getString376() {
		return get(stringId299);
	}

	public static String getString377() {
		return get(stringId135);
	}

	public static String getString378() {
		return get(stringId305);
	}

	public static String getString379() {
		return get(stringId520);
	}

	public static String getString380() {
		return get(stringId026);
	}

	public static String getString381() {
		return get(stringId044);
	}

	public static String getString382() {
		return get(stringId768);
	}

	public static String getString383() {
		return get(stringId164);
	}

	public static String getString384() {
		return get(stringId315);
	}

	public static String getString385() {
		return get(stringId543);
	}

	public static String getString386() {
		return get(stringId614);
	}

	public static String getString387() {
		return get(stringId034);
	}

	public static String getString388() {
		return get(stringId039);
	}

	public static String getString389() {
		return get(stringId153);
	}

	public static String getString390() {
		return get(stringId047);
	}

	public static String getString391() {
		return get(stringId263);
	}

	public static String getString392() {
		return get(stringId326);
	}

	public static String getString393() {
		return get(stringId267);
	}

	public static String getString394() {
		return get(stringId051);
	}

	public static String getString395() {
		return get(stringId028);
	}

	public static String getString396() {
		return get(stringId042);
	}

	public static String getString397() {
		return get(stringId514);
	}

	public static String getString398() {
		return get(stringId244);
	}

	public static String getString399() {
		return get(stringId062);
	}

	public static String getString400() {
		return get(stringId348);
	}

	public static String getString401() {
		return get(stringId560);
	}

	public static String getString402() {
		return get(stringId050);
	}

	public static String getString403() {
		return get(stringId119);
	}

	public static String getString404() {
		return get(stringId436);
	}

	public static String getString405() {
		return get(stringId063);
	}

	public static String getString406() {
		return get(stringId725);
	}

	public static String getString407() {
		return get(stringId184);
	}

	public static String getString408() {
		return get(stringId708);
	}

	public static String getString409() {
		return get(stringId293);
	}

	public static String getString410() {
		return get(stringId693);
	}

	public static String getString411() {
		return get(stringId260);
	}

	public static String getString412() {
		return get(stringId003);
	}

	public static String getString413() {
		return get(stringId443);
	}

	public static String getString414() {
		return get(stringId412);
	}

	public static String getString415() {
		return get(stringId291);
	}

	public static String getString416() {
		return get(stringId559);
	}

	public static String getString417() {
		return get(stringId021);
	}

	public static String getString418() {
		return get(stringId660);
	}

	public static String getString419() {
		return get(stringId689);
	}

	public static String getString420() {
		return get(stringId252);
	}

	public static String getString421() {
		return get(stringId056);
	}

	public static String getString422() {
		return get(stringId084);
	}

	public static String getString423() {
		return get(stringId457);
	}

	public static String getString424() {
		return get(stringId740);
	}

	public static String getString425() {
		return get(stringId714);
	}

	public static String getString426() {
		return get(stringId774);
	}

	public static String getString427() {
		return get(stringId665);
	}

	public static String getString428() {
		return get(stringId091);
	}

	public static String getString429() {
		return get(stringId145);
	}

	public static String getString430() {
		return get(stringId482);
	}

	public static String getString431() {
		return get(stringId259);
	}

	public static String getString432() {
		return get(stringId824);
	}

	public static String getString433() {
		return get(stringId194);
	}

	public static String getString434() {
		return get(stringId089);
	}

	public static String getString435() {
		return get(stringId550);
	}

	public static String getString436() {
		return get(stringId236);
	}

	public static String getString437() {
		return get(stringId333);
	}

	public static String getString438() {
		return get(stringId150);
	}

	public static String getString439() {
		return get(stringId064);
	}

	public static String getString440() {
		return get(stringId692);
	}

	public static String getString441() {
		return get(stringId362);
	}

	public static String getString442() {
		return get(stringId582);
	}

	public static String getString443() {
		return get(stringId386);
	}

	public static String getString444() {
		return get(stringId327);
	}

	public static String getString445() {
		return get(stringId350);
	}

	public static String getString446() {
		return get(stringId277);
	}

	public static String getString447() {
		return get(stringId771);
	}

	public static String getString448() {
		return get(stringId808);
	}

	public static String getString449() {
		return get(stringId078);
	}

	public static String getString450() {
		return get(stringId105);
	}

	public static String getString451() {
		return get(stringId272);
	}

	public static String getString452() {
		return get(stringId426);
	}

	public static String getString453() {
		return get(stringId349);
	}

	public static String getString454() {
		return get(stringId816);
	}

	public static String getString455() {
		return get(stringId212);
	}

	public static String getString456() {
		return get(stringId756);
	}

	public static String getString457() {
		return get(stringId402);
	}

	public static String getString458() {
		return get(stringId814);
	}

	public static String getString459() {
		return get(stringId449);
	}

	public static String getString460() {
		return get(stringId203);
	}

	public static String getString461() {
		return get(stringId422);
	}

	public static String getString462() {
		return get(stringId344);
	}

	public static String getString463() {
		return get(stringId357);
	}

	public static String getString464() {
		return get(stringId029);
	}

	public static String getString465() {
		return get(stringId410);
	}

	public static String getString466() {
		return get(stringId121);
	}

	public static String getString467() {
		return get(stringId288);
	}

	public static String getString468() {
		return get(stringId442);
	}

	/**
	 * Reads stringId827, the last id field. This is another case where the accessor's position
	 * says nothing about which field it uses.
	 */
	public static String getString469() {
		return get(stringId827);
	}

	public static String getString470() {
		return get(stringId764);
	}

	public static String getString471() {
		return get(stringId146);
	}

	public static String getString472() {
		return get(stringId724);
	}

	public static String getString473() {
		return get(stringId131);
	}

	public static String getString474() {
		return get(stringId554);
	}

	public static String getString475() {
		return get(stringId488);
	}

	public static String getString476() {
		return get(stringId378);
	}

	public static String getString477() {
		return get(stringId345);
	}

	public static String getString478() {
		return get(stringId760);
	}

	public static String getString479() {
		return get(stringId466);
	}

	public static String getString480() {
		return get(stringId181);
	}

	public static String getString481() {
		return get(stringId395);
	}

	public static String getString482() {
		return get(stringId555);
	}

	public static String getString483() {
		return get(stringId098);
	}

	public static String getString484() {
		return get(stringId354);
	}

	public static String getString485() {
		return get(stringId016);
	}

	public static String getString486() {
		return get(stringId248);
	}

	public static String getString487() {
		return get(stringId513);
	}

	public static String getString488() {
		return get(stringId112);
	}

	public static String getString489() {
		return get(stringId283);
	}

	public static String getString490() {
		return get(stringId662);
	}

	public static String getString491() {
		return get(stringId506);
	}

	public static String getString492() {
		return get(stringId716);
	}

	public static String getString493() {
		return get(stringId800);
	}

	public static String getString494() {
		return get(stringId101);
	}

	public static String getString495() {
		return get(stringId707);
	}

	public static String getString496() {
		return get(stringId298);
	}

	public static String getString497() {
		return get(stringId058);
	}

	public static String getString498() {
		return get(stringId571);
	}

	public static String getString499() {
		return get(stringId587);
	}

	public static String getString500() {
		return get(stringId773);
	}

	public static String getString501() {
		return get(stringId529);
	}

	public static String getString502() {
		return get(stringId002);
	}

	public static String getString503() {
		return get(stringId332);
	}

	public static String getString504() {
		return get(stringId437);
	}

	public static String getString505() {
		return get(stringId113);
	}

	public static String getString506() {
		return get(stringId632);
	}

	public static String getString507() {
		return get(stringId287);
	}

	public static String getString508() {
		return get(stringId384);
	}

	public static String getString509() {
		return get(stringId290);
	}

	public static String getString510() {
		return get(stringId744);
	}

	public static String getString511() {
		return get(stringId342);
	}

	public static String getString512() {
		return get(stringId762);
	}

	public static String getString513() {
		return get(stringId726);
	}

	public static String getString514() {
		return get(stringId137);
	}

	/**
	 * The first field, stringId001, is read here by the 515th accessor, so field order cannot be
	 * used to find an accessor.
	 */
	public static String getString515() {
		return get(stringId001);
	}

	public static String getString516() {
		return get(stringId594);
	}

	public static String getString517() {
		return get(stringId108);
	}

	public static String getString518() {
		return get(stringId548);
	}

	public static String getString519() {
		return get(stringId373);
	}

	public static String getString520() {
		return get(stringId799);
	}

	public static String getString521() {
		return get(stringId675);
	}

	public static String getString522() {
		return get(stringId616);
	}

	public static String getString523() {
		return get(stringId711);
	}

	public static String getString524() {
		return get(stringId755);
	}

	public static String getString525() {
		return get(stringId753);
	}

	public static String getString526() {
		return get(stringId040);
	}

	public static String getString527() {
		return get(stringId323);
	}

	public static String getString528() {
		return get(stringId723);
	}

	public static String getString529() {
		return get(stringId341);
	}

	public static String getString530() {
		return get(stringId157);
	}

	public static String getString531() {
		return get(stringId189);
	}

	public static String getString532() {
		return get(stringId655);
	}

	public static String getString533() {
		return get(stringId353);
	}

	public static String getString534() {
		return get(stringId610);
	}

	public static String getString535() {
		return get(stringId671);
	}

	public static String getString536() {
		return get(stringId012);
	}

	public static String getString537() {
		return get(stringId797);
	}

	public static String getString538() {
		return get(stringId664);
	}

	public static String getString539() {
		return get(stringId257);
	}

	public static String getString540() {
		return get(stringId823);
	}

	public static String getString541() {
		return get(stringId460);
	}

	public static String getString542() {
		return get(stringId699);
	}

	public static String getString543() {
		return get(stringId786);
	}

	public static String getString544() {
		return get(stringId419);
	}

	public static String getString545() {
		return get(stringId646);
	}

	public static String getString546() {
		return get(stringId735);
	}

	public static String getString547() {
		return get(stringId143);
	}

	public static String getString548() {
		return get(stringId030);
	}

	public static String getString549() {
		return get(stringId368);
	}

	public static String getString550() {
		return get(stringId369);
	}

	public static String getString551() {
		return get(stringId593);
	}

	public static String getString552() {
		return get(stringId478);
	}

	public static String getString553() {
		return get(stringId154);
	}

	public static String getString554() {
		return get(stringId613);
	}

	public static String getString555() {
		return get(stringId390);
	}

	public static String getString556() {
		return get(stringId234);
	}

	public static String getString557() {
		return get(stringId428);
	}

	public static String getString558() {
		return get(stringId007);
	}

	public static String getString559() {
		return get(stringId562);
	}

	public static String getString560() {
		return get(stringId185);
	}

	public static String getString561() {
		return get(stringId454);
	}

	public static String getString562() {
		return get(stringId651);
	}

	public static String getString563() {
		return get(stringId031);
	}

	public static String getString564() {
		return get(stringId653);
	}

	public static String getString565() {
		return get(stringId360);
	}

	public static String getString566() {
		return get(stringId819);
	}

	public static String getString567() {
		return get(stringId615);
	}

	public static String getString568() {
		return get(stringId033);
	}

	public static String getString569() {
		return get(stringId803);
	}

	public static String getString570() {
		return get(stringId661);
	}

	public static String getString571() {
		return get(stringId152);
	}

	public static String getString572() {
		return get(stringId396);
	}

	public static String getString573() {
		return get(stringId524);
	}

	public static String getString574() {
		return get(stringId310);
	}

	public static String getString575() {
		return get(stringId352);
	}

	public static String getString576() {
		return get(stringId311);
	}

	public static String getString577() {
		return get(stringId486);
	}

	public static String getString578() {
		return get(stringId195);
	}

	public static String getString579() {
		return get(stringId748);
	}

	public static String getString580() {
		return get(stringId262);
	}

	public static String getString581() {
		return get(stringId473);
	}

	public static String getString582() {
		return get(stringId233);
	}

	public static String getString583() {
		return get(stringId363);
	}

	public static String getString584() {
		return get(stringId142);
	}

	public static String getString585() {
		return get(stringId186);
	}

	public static String getString586() {
		return get(stringId316);
	}

	public static String getString587() {
		return get(stringId565);
	}

	public static String getString588() {
		return get(stringId366);
	}

	public static String getString589() {
		return get(stringId492);
	}

	public static String getString590() {
		return get(stringId413);
	}

	public static String getString591() {
		return get(stringId387);
	}

	public static String getString592() {
		return get(stringId634);
	}

	public static String getString593() {
		return get(stringId438);
	}

	public static String getString594() {
		return get(stringId147);
	}

	public static String getString595() {
		return get(stringId024);
	}

	public static String getString596() {
		return get(stringId198);
	}

	public static String getString597() {
		return get(stringId761);
	}

	public static String getString598() {
		return get(stringId695);
	}

	public static String getString599() {
		return get(stringId223);
	}

	public static String getString600() {
		return get(stringId258);
	}

	public static String getString601() {
		return get(stringId170);
	}

	public static String getString602() {
		return get(stringId591);
	}

	public static String getString603() {
		return get(stringId597);
	}

	public static String getString604() {
		return get(stringId231);
	}

	public static String getString605() {
		return get(stringId540);
	}

	public static String getString606() {
		return get(stringId122);
	}

	public static String getString607() {
		return get(stringId209);
	}

	public static String getString608() {
		return get(stringId747);
	}

	public static String getString609() {
		return get(stringId470);
	}

	public static String getString610() {
		return get(stringId537);
	}

	public static String getString611() {
		return get(stringId104);
	}

	public static String getString612() {
		return get(stringId214);
	}

	public static String getString613() {
		return get(stringId074);
	}

	public static String getString614() {
		return get(stringId691);
	}

	public static String getString615() {
		return get(stringId210);
	}

	public static String getString616() {
		return get(stringId737);
	}

	public static String getString617() {
		return get(stringId240);
	}

	public static String getString618() {
		return get(stringId237);
	}

	public static String getString619() {
		return get(stringId139);
	}

	public static String getString620() {
		return get(stringId347);
	}

	public static String getString621() {
		return get(stringId476);
	}

	public static String getString622() {
		return get(stringId694);
	}

	public static String getString623() {
		return get(stringId367);
	}

	public static String getString624() {
		return get(stringId085);
	}

	public static String getString625() {
		return get(stringId321);
	}

	public static String getString626() {
		return get(stringId585);
	}

	public static String getString627() {
		return get(stringId730);
	}

	public static String getString628() {
		return get(stringId230);
	}

	public static String getString629() {
		return get(stringId431);
	}

	public static String getString630() {
		return get(stringId067);
	}

	public static String getString631() {
		return get(stringId659);
	}

	public static String getString632() {
		return get(stringId023);
	}

	public static String getString633() {
		return get(stringId274);
	}

	public static String getString634() {
		return get(stringId117);
	}

	public static String getString635() {
		return get(stringId389);
	}

	public static String getString636() {
		return get(stringId331);
	}

	public static String getString637() {
		return get(stringId636);
	}

	public static String getString638() {
		return get(stringId270);
	}

	public static String getString639() {
		return get(stringId061);
	}

	public static String getString640() {
		return get(stringId425);
	}

	public static String getString641() {
		return get(stringId523);
	}

	public static String getString642() {
		return get(stringId072);
	}

	public static String getString643() {
		return get(stringId065);
	}

	public static String getString644() {
		return get(stringId246);
	}

	public static String getString645() {
		return get(stringId787);
	}

	public static String getString646() {
		return get(stringId076);
	}

	public static String getString647() {
		return get(stringId533);
	}

	public static String getString648() {
		return get(stringId247);
	}

	public static String getString649() {
		return get(stringId019);
	}

	public static String getString650() {
		return get(stringId602);
	}

	public static String getString651() {
		return get(stringId577);
	}

	public static String getString652() {
		return get(stringId732);
	}

	public static String getString653() {
		return get(stringId444);
	}

	public static String getString654() {
		return get(stringId491);
	}

	public static String getString655() {
		return get(stringId793);
	}

	public static String getString656() {
		return get(stringId116);
	}

	public static String getString657() {
		return get(stringId351);
	}

	public static String getString658() {
		return get(stringId757);
	}

	public static String getString659() {
		return get(stringId086);
	}

	public static String getString660() {
		return get(stringId728);
	}

	public static String getString661() {
		return get(stringId498);
	}

	public static String getString662() {
		return get(stringId595);
	}

	public static String getString663() {
		return get(stringId055);
	}

	public static String getString664() {
		return get(stringId526);
	}

	public static String getString665() {
		return get(stringId167);
	}

	public static String getString666() {
		return get(stringId427);
	}

	public static String getString667() {
		return get(stringId765);
	}

	public static String getString668() {
		return get(stringId220);
	}

	public static String getString669() {
		return get(stringId572);
	}

	public static String getString670() {
		return get(stringId093);
	}

	public static String getString671() {
		return get(stringId809);
	}

	public static String getString672() {
		return get(stringId510);
	}

	public static String getString673() {
		return get(stringId079);
	}

	public static String getString674() {
		return get(stringId590);
	}

	public static String getString675() {
		return get(stringId481);
	}

	public static String getString676() {
		return get(stringId336);
	}

	public static String getString677() {
		return get(stringId739);
	}

	public static String getString678() {
		return get(stringId264);
	}

	public static String getString679() {
		return get(stringId015);
	}

	public static String getString680() {
		return get(stringId789);
	}

	public static String getString681() {
		return get(stringId818);
	}

	public static String getString682() {
		return get(stringId191);
	}

	public static String getString683() {
		return get(stringId781);
	}

	public static String getString684() {
		return get(stringId475);
	}

	public static String getString685() {
		return get(stringId604);
	}

	public static String getString686() {
		return get(stringId092);
	}

	public static String getString687() {
		return get(stringId780);
	}

	public static String getString688() {
		return get(stringId539);
	}

	public static String getString689() {
		return get(stringId284);
	}

	public static String getString690() {
		return get(stringId242);
	}

	public static String getString691() {
		return get(stringId022);
	}

	public static String getString692() {
		return get(stringId452);
	}

	public static String getString693() {
		return get(stringId456);
	}

	public static String getString694() {
		return get(stringId377);
	}

	public static String getString695() {
		return get(stringId294);
	}

	public static String getString696() {
		return get(stringId805);
	}

	public static String getString697() {
		return get(stringId183);
	}

	public static String getString698() {
		return get(stringId175);
	}

	public static String getString699() {
		return get(stringId749);
	}

	public static String getString700() {
		return get(stringId697);
	}

	public static String getString701() {
		return get(stringId620);
	}

	public static String getString702() {
		return get(stringId518);
	}

	public static String getString703() {
		return get(stringId009);
	}

	public static String getString704() {
		return get(stringId253);
	}

	public static String getString705() {
		return get(stringId480);
	}

	public static String getString706() {
		return get(stringId622);
	}

	public static String getString707() {
		return get(stringId497);
	}

	public static String getString708() {
		return get(stringId415);
	}

	public static String getString709() {
		return get(stringId782);
	}

	public static String getString710() {
		return get(stringId611);
	}

	public static String getString711() {
		return get(stringId343);
	}

	public static String getString712() {
		return get(stringId165);
	}

	public static String getString713() {
		return get(stringId083);
	}

	public static String getString714() {
		return get(stringId100);
	}

	public static String getString715() {
		return get(stringId522);
	}

	public static String getString716() {
		return get(stringId046);
	}

	public static String getString717() {
		return get(stringId588);
	}

	public static String getString718() {
		return get(stringId149);
	}

	public static String getString719() {
		return get(stringId408);
	}

	public static String getString720() {
		return get(stringId683);
	}

	public static String getString721() {
		return get(stringId736);
	}

	public static String getString722() {
		return get(stringId313);
	}

	public static String getString723() {
		return get(stringId531);
	}

	public static String getString724() {
		return get(stringId450);
	}

	public static String getString725() {
		return get(stringId766);
	}

	public static String getString726() {
		return get(stringId106);
	}

	public static String getString727() {
		return get(stringId467);
	}

	public static String getString728() {
		return get(stringId241);
	}

	public static String getString729() {
		return get(stringId289);
	}

	public static String getString730() {
		return get(stringId420);
	}

	public static String getString731() {
		return get(stringId758);
	}

	public static String getString732() {
		return get(stringId684);
	}

	public static String getString733() {
		return get(stringId652);
	}

	public static String getString734() {
		return get(stringId133);
	}

	public static String getString735() {
		return get(stringId381);
	}

	public static String getString736() {
		return get(stringId825);
	}

	public static String getString737() {
		return get(stringId025);
	}

	public static String getString738() {
		return get(stringId558);
	}

	public static String getString739() {
		return get(stringId668);
	}

	public static String getString740() {
		return get(stringId035);
	}

	public static String getString741() {
		return get(stringId718);
	}

	public static String getString742() {
		return get(stringId097);
	}

	public static String getString743() {
		return get(stringId094);
	}

	public static String getString744() {
		return get(stringId397);
	}

	public static String getString745() {
		return get(stringId446);
	}

	public static String getString746() {
		return get(stringId703);
	}

	public static String getString747() {
		return get(stringId641);
	}

	public static String getString748() {
		return get(stringId271);
	}

	public static String getString749() {
		return get(stringId556);
	}

	public static String getString750() {
		return get(stringId204);
	}

	public static String getString751() {
		return get(stringId111);
	}

	public static String getString752() {
		return get(stringId052);
	}

	public static String getString753() {
		return get(stringId400);
	}

	public static String getString754() {
		return get(stringId574);
	}

	public static String getString755() {
		return get(stringId682);
	}

	public static String getString756() {
		return get(stringId140);
	}

	public static String getString757() {
		return get(stringId734);
	}

	public static String getString758() {
		return get(stringId621);
	}

	public static String getString759() {
		return get(stringId600);
	}

	public static String getString760() {
		return get(stringId090);
	}

	public static String getString761() {
		return get(stringId569);
	}

	public static String getString762() {
		return get(stringId637);
	}

	public static String getString763() {
		return get(stringId188);
	}

	public static String getString764() {
		return get(stringId826);
	}

	public static String getString765() {
		return get(stringId292);
	}

	public static String getString766() {
		return get(stringId504);
	}

	public static String getString767() {
		return get(stringId127);
	}

	public static String getString768() {
		return get(stringId211);
	}

	public static String getString769() {
		return get(stringId485);
	}

	public static String getString770() {
		return get(stringId606);
	}

	public static String getString771() {
		return get(stringId141);
	}

	public static String getString772() {
		return get(stringId434);
	}

	public static String getString773() {
		return get(stringId798);
	}

	public static String getString774() {
		return get(stringId541);
	}

	public static String getString775() {
		return get(stringId609);
	}

	public static String getString776() {
		return get(stringId584);
	}

	public static String getString777() {
		return get(stringId696);
	}

	public static String getString778() {
		return get(stringId811);
	}

	public static String getString779() {
		return get(stringId172);
	}

	public static String getString780() {
		return get(stringId451);
	}

	public static String getString781() {
		return get(stringId370);
	}

	public static String getString782() {
		return get(stringId202);
	}

	public static String getString783() {
		return get(stringId018);
	}

	public static String getString784() {
		return get(stringId712);
	}

	public static String getString785() {
		return get(stringId666);
	}

	public static String getString786() {
		return get(stringId638);
	}

	public static String getString787() {
		return get(stringId372);
	}

	public static String getString788() {
		return get(stringId296);
	}

	public static String getString789() {
		return get(stringId750);
	}

	public static String getString790() {
		return get(stringId525);
	}

	public static String getString791() {
		return get(stringId704);
	}

	public static String getString792() {
		return get(stringId304);
	}

	public static String getString793() {
		return get(stringId303);
	}

	public static String getString794() {
		return get(stringId568);
	}

	public static String getString795() {
		return get(stringId792);
	}

	public static String getString796() {
		return get(stringId579);
	}

	public static String getString797() {
		return get(stringId424);
	}

	public static String getString798() {
		return get(stringId160);
	}

	public static String getString799() {
		return get(stringId226);
	}

	public static String getString800() {
		return get(stringId096);
	}

	public static String getString801() {
		return get(stringId710);
	}

	public static String getString802() {
		return get(stringId224);
	}

	public static String getString803() {
		return get(stringId364);
	}

	public static String getString804() {
		return get(stringId328);
	}

	public static String getString805() {
		return get(stringId546);
	}

	public static String getString806() {
		return get(stringId573);
	}

	public static String getString807() {
		return get(stringId746);
	}

	public static String getString808() {
		return get(stringId168);
	}

	public static String getString809() {
		return get(stringId405);
	}

	public static String getString810() {
		return get(stringId109);
	}

	public static String getString811() {
		return get(stringId727);
	}

	public static String getString812() {
		return get(stringId603);
	}

	public static String getString813() {
		return get(stringId317);
	}

	public static String getString814() {
		return get(stringId527);
	}

	public static String getString815() {
		return get(stringId545);
	}

	public static String getString816() {
		return get(stringId148);
	}

	public static String getString817() {
		return get(stringId130);
	}

	public static String getString818() {
		return get(stringId110);
	}

	public static String getString819() {
		return get(stringId810);
	}

	public static String getString820() {
		return get(stringId411);
	}

	public static String getString821() {
		return get(stringId743);
	}

	public static String getString822() {
		return get(stringId557);
	}

	public static String getString823() {
		return get(stringId385);
	}

	public static String getString824() {
		return get(stringId469);
	}

	public static String getString825() {
		return get(stringId151);
	}

	public static String getString826() {
		return get(stringId124);
	}

	// Returns the given text as is, without a resource lookup.
	public static String verbatim(String text) {
		// Behaves exactly like literal: the argument, null included, is returned unchanged and
		// never reaches get or the resolver.
		return text;
	}

	/**
	 * The last numbered accessor sits after verbatim rather than with the rest. It reads
	 * stringId275, which has no relation to its number.
	 */
	public static String getString827() {
		return get(stringId275);
	}

	/**
	 * Creating an instance adds nothing, because no field or method here belongs to an instance;
	 * calls are meant to go through the class name.
	 */
	public Strings() {
	}

	// Named resource ids. StringResourceInitializer sets each one from R.string.
	public static int appName;
	/**
	 * Like the rest of this named block, the field is public, static and not final, and starts at
	 * 0. Accessors further down, such as cancel(), ok() and inbox(), pass these fields straight to
	 * get. A field still at 0 therefore reaches the resolver as 0, and the byName fallback text
	 * does not apply to those accessors.
	 */
	public static int accountSetupEmailHint;
	public static int accountSetupPasswordHint;
	public static int accountSetupAutoSetup;
	public static int accountSetupManualSetup;
	public static int accountSetupImportSettings;
	public static int chooseTheAccountType;
	public static int accountSetupEmailLabel;
	public static int accountSetupIncomingServer;
	public static int accountSetupUsernameLabel;
	public static int accountSetupPasswordLabel;
	public static int accountSetupServerLabel;
	public static int accountSetupPortLabel;
	public static int accountSetupSecureConnection;
	public static int accountSetupOutgoingServer;
	public static int accountSetupUseSameCredentials;
	public static int identitySetupSmtpSettingsButton;
	public static int validateAction;
	public static int reuseExistingSettings;
	public static int typeNewPassword;
	public static int useSamePassword;
	public static int homeAccountsLabel;
	public static int nicknameAccountAction;
	public static int changeAccountPasswordAction;
	public static int editAccountSettingsAction;
	public static int deleteAccountAction;
	public static int hideCombinedInbox;
	public static int composeAction;
	public static int refreshAction;
	public static int addAccountAction;
	public static int identities;
	public static int settingsAction;
	public static int notificationChannelsAction;
	public static int searchAction;
	public static int addressGroupsAction;
	public static int aboutAction;
	public static int lock;
	public static int composeTitle;
	public static int toHint;
	public static int ccHint;
	public static int bccHint;
	public static int replyToHint;
	public static int subjectHint;
	public static int textHint;
	public static int sendAction;
	public static int saveDraftAction;
	public static int discardAction;
	public static int spellAction;
	public static int cantSpellCheck;
	public static int ccLabel;
	public static int bccLabel;
	public static int replyToLabel;
	public static int attachAction;
	public static int addCcBccAction;
	public static int addReplyToAction;
	public static int moreAction;
	public static int notificationChannelsTitle;
	public static int notificationChannelsSound;
	public static int notificationChannelsVibration;
	public static int notificationChannelsLed;
	public static int notificationChannelsIcon;
	public static int notificationChannelsOn;
	public static int notificationChannelsOff;
	public static int notificationChannelsQuiet;
	public static int notificationChannelsSilent;
	public static int notificationChannelsCustom;
	public static int sleepModeManagement;
	public static int letDeviceSleep;
	public static int wakeUpDevice;
	public static int preventSleepMode;
	public static int settingThisOptionToTrueMayCauseYouToMissSomeNotifications;
	public static int settingThisOptionToTrueWillWakeUpYourPhone;
	public static int settingThisOptionToTrueCanPossiblyCauseSignificantDrain;
	public static int surveyInvitationTitle;
	public static int surveyInvitation1;
	public static int surveyInvitation2;
	public static int searchHint;
	public static int whichApplication;
	public static int noApplications;
	public static int chooseActivity;
	public static int eulaAccept;
	public static int eulaDecline;
	public static int ok;
	/**
	 * The field cancel and the method cancel() can coexist because Java keeps fields and methods
	 * in separate namespaces. Inside cancel(), the bare name cancel means this field. The same
	 * holds for ok, delete, add, yes, no and the other pairs.
	 */
	public static int cancel;
	public static int help;
	public static int edit;
	public static int draftsOnDevice;
	public static int outbox;
	public static int sentFromDevice;
	public static int sentItemsUploadQueue;
	public static int deletedOnDevice;
	public static int pendingDelete;
	public static int chooseAFolder;
	public static int filterMail;
	public static int refreshMail;
	public static int selectAllCheckboxes;
	public static int accountPreferences;
	public static int setFlag;
	public static int clearFlag;
	public static int delete;
	public static int markAsRead;
	public static int markAsUnread;
	public static int move;
	public static int spam;
	public static int clearCheckboxes;
	public static int batchOperation;
	public static int sendAll;
	public static int retryUpload;
	public static int refresh;
	public static int newFolder;
	public static int createSubfolder;
	public static int renameFolder;
	public static int deleteFolder;
	public static int filterSender;
	public static int filterSubject;
	public static int filterFlagged;
	public static int filterUnread;
	public static int filterRead;
	public static int filterWithAttachments;
	public static int clickToReply;
	public static int clickToReplyAll;
	public static int clickToForward;
	public static int clickToDelete;
	public static int messageViewerDate;
	public static int messageViewerFrom;
	public static int messageViewerTo;
	public static int messageViewerCc;
	public static int messageViewerBcc;
	public static int messageViewerPreview;
	public static int showImages;
	public static int toggleSelectionMode;
	public static int selectAndCopy;
	public static int loadFullContent;
	public static int saveOnSdcard;
	public static int normalMode;
	public static int selectionMode;
	public static int processWasKilledInBackgroundTheMessageViewerWillBeClosed;
	public static int previewClickToLoadS;
	public static int savedToS;
	public static int failedToSaveAttachmentS;
	public static int thisWillResultInAReconnectToTheServerWouldYouLikeToContinue;
	public static int cancelLoading;
	public static int failedToReadContent;
	public static int dataCantBeReadConnectionToServerMightBeLost;
	public static int sorryMessageCantBeReadTheNetworkConnectionMayBeLost;
	public static int moving;
	public static int cantLoadImages;
	public static int waitAMoment;
	public static int cantLoadFullContent;
	public static int sorryAnOperationIsAlreadyRunning;
	public static int cantSaveThisMessage;
	public static int preferencesPreLoadAndIndex;
	public static int kilobytePreviewPop3;
	public static int noLimits;
	public static int uiSettings;
	public static int colorTheme;
	public static int listItemsFontSize;
	public static int messageContentFontSize;
	public static int alternatingRowColor;
	public static int showCombinedInbox;
	public static int defaultAccountToOpen;
	public static int emailSettings;
	public static int defaultSignature;
	public static int autoSaveDrafts;
	public static int confirmDelete;
	public static int confirmSend;
	public static int showCcBcc;
	public static int showWebImages;
	public static int rules;
	public static int advancedSettings;
	public static int notificationSound;
	public static int ledColor;
	public static int passwordProtection;
	public static int advanced;
	public static int sleepMode;
	public static int maintenance;
	public static int exportSettings;
	public static int importSettings;
	public static int compactDatabase;
	public static int isMyLicenseValid;
	public static int red;
	public static int yellow;
	public static int green;
	public static int blue;
	public static int magenta;
	public static int cyan;
	public static int rulesList;
	public static int newRule;
	public static int silentAtNight;
	public static int createNewRule;
	public static int ruleName;
	public static int days;
	public static int anyDay;
	public static int weekend;
	public static int workingDays;
	public static int otherDays;
	public static int time;
	public static int anyTime;
	public static int startTime;
	public static int endTime;
	public static int accounts;
	public static int allAccounts;
	public static int notifications;
	public static int soundSVibrationSLightSIconS;
	public static int defaultLabel;
	public static int accountsLabel;
	public static int preferencesLabel;
	public static int dontSaveMailText;
	public static int saveAndIndexOpenedMailText;
	public static int preloadAndIndexAllListedMessages;
	public static int actionsLabel;
	public static int preloadAndIndexAllListedMessagesButton;
	public static int doNotPreloadOlderThanCheckbox;
	public static int preloadAndIndexDays;
	public static int cleanupLabel;
	public static int deleteContentAfterFewDays;
	public static int deleteHeadersAfterFewDays;
	public static int deleteSentMailAfterFewDays;
	public static int modify;
	public static int indexLabel;
	public static int locationSdCard;
	public static int daysToKeepIndexAndCachedContent;
	public static int deleteContentForSMessages;
	public static int errorDetails;
	public static int run;
	public static int preparing;
	public static int preLoadAndIndexSMessages;
	public static int cancelled;
	public static int done;
	public static int basicSettings;
	public static int yourName;
	public static int theNameThatWillBeShownInTheFromFieldOfTheSentMessage;
	public static int accountNickname;
	public static int nickname;
	public static int theNameToBeUsedInAccountsList;
	public static int deleteSyncOptions;
	public static int inboxOnly;
	public static int folderForDeletedMail;
	public static int spamFolder;
	public static int copySentMail;
	public static int archiveFolder;
	public static int signature;
	public static int autoCc;
	public static int autoBcc;
	public static int replyTo;
	public static int connectionManagement;
	public static int intervalShouldBeNumeric;
	public static int intervalCantBe0;
	public static int globalSettings;
	public static int whenRemovedOnDeviceDeleteOnServer;
	public static int whenRemovedOnServerDeleteOnDevice;
	public static int apply;
	public static int saveSentMail;
	public static int onPhone;
	public static int onServer;
	public static int deviceSServerS;
	public static int thisWontShowWhenYouComposeAnEmail;
	public static int save;
	public static int stayConnected;
	public static int closeConnectionWhenExitMailbox;
	public static int intervalToCheckMail;
	public static int neverCheckMail;
	public static int stayDisconnectedUntilManualRefresh;
	public static int chooseFolderTitle;
	public static int identitiesList;
	public static int identityEditor;
	public static int outgoingSmtpServer;
	public static int manualSetup;
	public static int chooseAProtocol;
	public static int errorReport;
	public static int survey;
	public static int passwordProtectionSettings;
	public static int preLoadAndIndex;
	public static int daysToKeepPreLoadedContent;
	public static int synchronizationPreferences;
	public static int cachingAndIndexingSettings;
	public static int sentMailSettings;
	public static int groups;
	public static int group;
	public static int endUserLicenseAgreement;
	public static int releaseNotes;
	public static int accountPreferencesTitle;
	public static int preferencesTitle;
	public static int rule;
	public static int enablePasswordProtection;
	public static int setOrChangePassword;
	public static int newIdentity;
	public static int identitiesListLabel;
	public static int warningPasswordsExportedInClearText;
	public static int locationLabel;
	public static int globalSettingsLabel;
	public static int identitiesLabel;
	public static int rulesLabel;
	public static int addressGroupsLabel;
	public static int all;
	public static int next;
	public static int youAreAboutToCompactYourDatabaseThisOperationMayTakeSomeTimeAreYouSureYouWantToContinue;
	public static int compactComplete;
	public static int licenseIsExpiredOrMissing;
	public static int licenseIsInvalid;
	public static int licenseIsValid;
	public static int licenseStateIsUndefined;
	public static int licenseIsExpiredOrCantBeFound;
	public static int theAccountDoesNotLongerExist;
	public static int pleaseEnterValidValues;
	public static int areYouSureYouWantToSendThisEmail;
	public static int operationCancelled;
	public static int cantReadTheFile;
	public static int cantParseTheFile;
	public static int importComplete;
	public static int cantWriteToSpecifiedFile;
	public static int savedAs;
	public static int theLocationWasNotSpecified;
	public static int loadOlderMessages;
	public static int load;
	public static int cantRead;
	public static int applicationErrorClickForDetails;
	public static int messageNoLongerExists;
	public static int today;
	public static int yesterday;
	public static int messagesFilter;
	public static int cantShowMessagesTheAccountDoesNotLongerExist;
	public static int elmeliaMayCrashUsingThePop3ProtocolOnMessagesWithAttachmentsLargerThan7MbAreYouSureYouWantToContinue;
	public static int largeAttachment;
	public static int noConnectionPleaseClickRefreshFromMenu;
	public static int loginFailure;
	public static int invalidFolderName;
	public static int folderCreationFailed;
	public static int folderSuccessfullyCreated;
	public static int specifyFolderName;
	public static int folderName;
	public static int folderDeleteFailed;
	public static int folderSuccessfullyDeleted;
	public static int folderRenameFailed;
	public static int folderSuccessfullyRenamed;
	public static int cantShowFoldersThisAccountNoLongerExists;
	public static int folderSet;
	public static int selectTheDestinationFolder;
	public static int areYouSureYouWantToRemoveThisAccount;
	public static int removeAccount;
	public static int groupNameCantBeEmpty;
	public static int pleaseChooseADifferentGroupNameThisNameIsAlreadyInUse;
	public static int newGroup;
	public static int emailAddressHint;
	public static int addressesLabel;
	public static int groupNameHint;
	public static int readTheEula;
	public static int sending;
	public static int selectAttachment;
	public static int selectedAttachmentHasInvalidUri;
	public static int readLocalMessages;
	public static int readServerMessages;
	public static int updatingTheScreen;
	public static int removedMessagesCount;
	public static int newMessagesCount;
	public static int beginSynchronization;
	public static int thisAccountAlreadyExist;
	public static int continueLabel;
	public static int tryAgain;
	public static int pleaseSpecifyEmailInFormatFooBarCom;
	public static int weAreUnableToFindSettingsForYourProviderPleaseTryAndManuallySetupYourAccount;
	public static int passwordOrSettingsAreIncorrect;
	public static int protocol;
	public static int error;
	public static int contactSupportToGetHelpWithTheAboveError;
	public static int settingsValidationError;
	public static int validating;
	public static int pleaseSpecifyTheIdentityEmailAddress;
	public static int invalidEmailAddress;
	public static int sorryAccountOrIdentityWithSameEmailAlreadyExists;
	public static int thisEmailAddressCantBeChanged;
	public static int identityEmailAddress;
	public static int theSmtpServerWasNotConfigured;
	public static int youWillNotBeAbleToSendMailUsingThisIdentityAreYouSureYouWantToContinueWithoutConfiguringSmtpServer;
	public static int validationSuccessfulClickBackToContinue;
	public static int notAvailableForThisTheme;
	public static int notSpecified;
	public static int lockedFeature;
	public static int thankYouElmeliaFeaturesUnlocked;
	public static int percent;
	public static int searchFunctionalityProvidedForImapAndPop3AccountsOnly;
	public static int none;
	public static int cantReadMessageWhileOffline;
	public static int connectionToServerIsNotReady;
	public static int messageNotFoundOnServer;
	public static int unableToParsePartialMessageClickToLoad;
	public static int cantParseMessage;
	public static int messageNoLongerExistOnServer;
	public static int searchQueryHint;
	public static int noMessagesWereFound;
	public static int thisDataWillHelpUsMakeABetterProduct;
	public static int howLongYouBeenUsing;
	public static int areYouMailOrFemale;
	public static int male;
	public static int female;
	public static int whasIsTheOneMissedFeature;
	public static int howOldAreYou;
	public static int whatDeviceAreYouUsing;
	public static int whatVersionOfAndroid;
	public static int submit;
	public static int required;
	public static int optional;
	public static int on;
	public static int off;
	public static int yes;
	public static int no;
	public static int notConnected;
	public static int combinedInbox;
	public static int loading;
	public static int settings;
	public static int loadingS;
	public static int applying;
	public static int canceled;
	public static int terminating;
	public static int success;
	public static int moved;
	public static int size;
	public static int johnSmith;
	public static int listIsEmpty;
	public static int addToAddressBook;
	public static int sentFromMyAndroidDevice;
	public static int loginAllowedOnlyEvery15Minutes;
	public static int microsoftLocksOutAccountsThatAttemptToLoginMoreThanOnceEvery5MinutesMinimalAllowedValueIs5;
	public static int mailSending;
	public static int noApplicationAvailableForThisContent;
	public static int newMail;
	public static int deleteFolderTitle;
	public static int deleteFolderConfirmation;
	public static int deleteMailTitle;
	public static int deleteMailConfirmation;
	public static int nA;
	public static int eulaHeader;
	public static int colorPicker;
	public static int recentColorsCondensed;
	public static int recentColors;
	public static int recentColorsExpanded;
	public static int recentColorsClearHistory;
	public static int recentColorsEmpty;
	public static int bookmarksLabel;
	public static int addBookmarkAction;
	public static int deleteBookmarkAction;
	public static int bookmarkAction;
	public static int changeColor;
	public static int doneAction;
	public static int defaultComposeAccount;
	public static int saveAs;
	public static int reuseLabel;
	public static int exchange2003;
	public static int exchange2007;
	public static int exchange2010;
	public static int exchangeLoginHint;
	public static int isa;
	public static int afterDeleteGoto;
	public static int contentCleanup;
	public static int cleanupNow;
	public static int spamFolderWasNotSelected;
	public static int noSdcard;
	public static int inbox;
	public static int folderOptions;
	public static int online;
	public static int offline;
	public static int filterReceiver;
	public static int ruleCategories;
	public static int account;
	public static int matchBy;
	public static int actions;
	public static int subjectsLabel;
	public static int sendersLabel;
	public static int emptyTheFolder;
	public static int recover;
	public static int includeText;
	public static int respondInline;
	public static int draftPrefix;
	public static int print;
	public static int logging;
	public static int plainText;
	public static int richText;
	public static int subscribed;
	public static int isSubscribed;
	public static int subscribedFoldersRestriction;
	public static int showSeparateNotificationsForEachAccount;
	public static int notificationSettings;
	public static int notifyOnce;
	public static int showSubjectInNotification;
	public static int groupIntoConversation;
	public static int showEditorToolbar;
	public static int quickResponses;
	public static int newQuickResponse;
	public static int insertQuickResponse;
	public static int fileBrowserActivityLabel;
	public static int language;
	public static int reply;
	public static int replyAll;
	public static int forward;
	public static int fullScreen;
	public static int splitScreenInLandscape;
	public static int splitScreenInPortrait;
	public static int designedForTablets;
	public static int messageComposeErrorNoRecipients;
	public static int reportError;
	public static int noticeOriginalMessageIsAttached;
	public static int attachmentSettings;
	public static int clearFilter;
	public static int searchOnlineAction;
	public static int searchTypeOnline;
	public static int searchTypeOffline;
	public static int autoLock;
	public static int defaultTextMode;
	public static int unlimited;
	public static int wifi;
	public static int gprs3gEtc;
	public static int notificationRules;
	public static int connectionManagementRules;
	public static int mailRules;
	public static int notificationIconTitle;
	public static int airplaneIcon;
	public static int envelopeIcon;
	public static int mailboxIcon;
	public static int spiderIcon;
	public static int offlineSearchTitle;
	public static int acceptTheRisk;
	public static int disableCertsCheck;
	public static int disableAll;
	public static int disableCertsWarning;
	public static int disableCertsButton;
	public static int sortMail;
	public static int autoAttachVcard;
	public static int promptForDeleteOptions;
	public static int headers;
	public static int mobileView;
	public static int showHeaders;
	public static int deleteOnDevice;
	public static int deleteOnDeviceAndServer;
	public static int enable;
	public static int disable;
	public static int showPassword;
	public static int embeddedImagesLabel;
	public static int attachmentsLabel;
	public static int draftsFolder;
	public static int details;
	public static int draftsSettings;
	public static int syncOnMobileNetworksWarning;
	public static int showGroupingByDate;
	public static int importance;
	public static int importanceHigh;
	public static int importanceNormal;
	public static int importanceLow;
	public static int networkError;
	public static int spamFilterPlugin;
	public static int blackWhiteLists;
	public static int buy;
	public static int trainingData;
	public static int importLegacySettings;
	public static int newFeatureSpamPlugin;
	public static int subscriptions;
	public static int newFeature;
	public static int problem;
	public static int networkErrorCommunicatingWithYourServer;
	public static int tryAgainLatterMicrosoftExperiencingAnIssue;
	public static int clearRecent;
	public static int bookmarks;
	public static int folders;
	public static int recent;
	public static int saving;
	public static int opening;
	public static int cancelling;
	public static int uploading;
	public static int uploaded;
	public static int saved;
	public static int notSpam;
	public static int sortOrderDate;
	public static int sortOrderSubject;
	public static int sortOrderFrom;
	public static int sortOrderTo;
	public static int sortOrderFlag;
	public static int sortOrderReadUnread;
	public static int sortOrderAttachments;
	public static int blacklist;
	public static int whitelist;
	public static int add;
	public static int theSenderIpAddressIsBlacklisted;
	public static int youHaveBlacklistedTheSender;
	public static int thisMessageContainsWordsOftenUsedInSpamMessages;
	public static int youHaveClassifiedThisMessagesAsSpam;
	public static int passwordToUnlock;
	public static int incorrectPassword;
	public static int progress;
	public static int enabled;
	public static int backupSmtp;
	public static int noSubject;
	public static int subjectColor;
	public static int synchronizing;
	public static int messagesInSync;
	public static int alwaysForThisSender;
	public static int defaultColor;
	public static int preview;
	public static int clickToHide;
	public static int undo;
	public static int redo;
	public static int showEditToolbar;
	public static int toTheTop;
	public static int theSpecifiedAddressGroupHasNoContactsPleaseAddAtLeastOneRecipient;
	public static int normalScaleMode;
	public static int auto;
	public static int manually;
	public static int someImagesAreNotShown;
	public static int loadNetworkResources;
	public static int mailCanNotBeLoaded;
	public static int synchronizeDraftsOnWifi;
	public static int synchronizeDraftsOn3gGprs;
	public static int autoDiscoverServer;
	public static int useSpecifiedServer;
	public static int keepOpenedAttachmentsOnSdcardForFastAccess;
	public static int keepAttachmentsFor;
	public static int preloadOnWifi;
	public static int doNotLoadLargerThan;
	public static int serverSettings;
	public static int showTechnicalDetails;
	public static int passwordLabel;
	public static int confirmPasswordLabel;
	public static int passwordsAreNotEqual;
	public static int tryNow;
	public static int spamLicenseValidation;
	public static int checkLicense;
	public static int accountsScreen;
	public static int messagesListScreen;
	public static int messageScreen;
	public static int composeScreen;
	public static int styleSettings;
	public static int autoExpandReceiversList;
	public static int showDividers;
	public static int alwaysShowTime;
	public static int defaultTextColor;
	public static int smtpLocalhost;
	public static int requestDeliveryReport;
	public static int pop3BeforeSmtp;
	public static int showSentHavingDeliveryReportsTitle;
	public static int showSentHavingDeliveryReports;
	public static int cleanupIndex;
	public static int showSentInConversations;
	public static int sPenDevice;
	public static int sendSettingsToSupport;
	public static int database;
	public static int licensing;
	public static int archiveNoun;
	public static int archiveAction;
	public static int spamAutoMove;
	public static int synchronizedText;
	public static int connecting;
	public static int connected;
	public static int networkIsDown;
	public static int connectingInS;
	public static int loginFailed;
	public static int certificateError;
	public static int timeout;
	public static int authenticationError;
	public static int socketTimeout;
	public static int backup;
	public static int importAction;
	public static int exportAction;
	public static int processing;
	public static int hideZoomButtons;
	public static int navigateUsingVolume;
	public static int encrypt;
	public static int sign;
	public static int cryptoPlugin;
	public static int showCryptographyBarOnComposeScreen;
	public static int drawerOpen;
	public static int drawerClose;
	public static int actionWebsearch;
	public static int manageAccounts;
	public static int manageBookmarks;
	public static int importExport;
	public static int themes;
	public static int writeToSupport;
	public static int longPressToDragNDrop;
	public static int createNewAccount;
	public static int loginToYourEmailAccount;
	public static int or;
	public static int maxSendAttemptsCountExceeded;
	public static int mailDeviveryFailure;
	public static int decrypted;
	public static int winmailDatContent;
	public static int features;
	public static int eula;
	public static int sendFeedback;
	public static int feedback;
	public static int localFolders;
	public static int sorrySItemsOfSClassAreNotSupported;
	public static int inlinePgpClickToDecrypt;
	public static int thisActionIsNotApplicableToSentMessagesShownInInbox;
	public static int starting;
	public static int decryptionIsOk;
	public static int valid;
	public static int invalid;
	public static int network;
	public static int openDeliveryReportMessage;
	public static int me;
	public static int retrieving;
	public static int certificateIsOk;
	public static int certificateNotFound;
	public static int cryptography;
	public static int more;
	public static int less;
	public static int validSignerIsRequired;
	public static int cantEncryptSomeRecipientsHaveNoCertificates;
	public static int deliveryReport;
	public static int pleaseWaitUntilAttachmentsAreCached;
	public static int fixSubjectEncoding;
	public static int showCheckboxes;
	public static int refreshAll;
	public static int advertisementLoading;
	public static int folderYouHaveAskedForIsGoneLoadingInbox;
	public static int setReadUnreadFailedClickForDetails;
	public static int setFlagFailedClickForDetails;
	public static int deleteFailedClickForDetails;
	public static int interfaceRedesignFaq;
	public static int preloading;
	public static int attachmentsPreloading;
	public static int inOrderToChangeTheColorYouWillNeedToInstallTheElmeliaThemesPluginWhichIsFreeAndCanBeFoundOnTheGooglePlayStore;
	public static int goToGooglePlay;
	public static int elmeliaIsCurrentlyExperiencingSomeIssuesRunningThemesOnTheArtRuntimePleaseSwitchBackToTheDalvikRuntimeIfYouWantToUseThemesUntilWeSolveTheIssues;
	public static int base;
	public static int accent;
	public static int moveOperationFailedClickForDetails;
	public static int sMessagesAutoMovedToSpam;
	public static int deliveryStatusClickToOpen;
	public static int deliveryStatus;
	public static int keyIsOk;
	public static int keyNotFound;
	public static int errorRetrievingData;
	public static int globalFolders;
	public static int sameFolder;
	public static int stylesThemesLanguagesEtc;
	public static int swipeActions;
	public static int alwaysShowCheckboxes;
	public static int showNavigationDrawerOnOpenFromIcon;
	public static int backTwiceToExit;
	public static int encryptionFeatures;
	public static int signing;
	public static int spamFilterFeatures;
	public static int conversationModeSplitScreenDeleteOptionsEtc;
	public static int webImagesFontSizeEtc;
	public static int draftSettingsNameSignatureAutoCcBccEtc;
	public static int imapFoldersLocalFoldersEtc;
	public static int sentMail;
	public static int saveSentMailOnDevice;
	public static int iconRulesChannelsEtc;
	public static int preLoadContentCleanupPop3KbPreviewEtc;
	public static int connectionMgmtMailRulesEhloLoggingEtc;
	public static int backupPop3AndLocalFolders;
	public static int maintenanceFeatures;
	public static int importExportSettings;
	public static int validateYourLicense;
	public static int pleaseDoNotModifyUnlessRequiredMakeSureItRemainsAFqdn;
	public static int hitTheButtonsBelowToChangeTheAppearanceOfYourInbox;
	public static int makeTextLarger;
	public static int makeTextSmaller;
	public static int dividers;
	public static int boldUnreadSubject;
	public static int checkboxesPlacement;
	public static int checkboxesStyle;
	public static int highlightUnread;
	public static int restoreDefaults;
	public static int signingStatusClickToOpen;
	public static int signingStatus;
	public static int click;
	public static int path;
	public static int address;
	public static int mismatch;
	public static int validateAgain;
	public static int subject;
	public static int sender;
	public static int both;
	public static int fontSize;
	public static int divider;
	public static int unreadEmails;
	public static int checkboxes;
	public static int unpackaging;
	public static int local;
	public static int signingKey;
	public static int about1;
	public static int allowElmeliaToDecide;
	public static int useWhatISpecify;
	public static int authenticating;
	public static int serverNameCanNotBeEmpty;
	public static int dispositions;
	public static int cryptoMode;
	public static int exchangeItemClassesToHide;
	public static int exchangeItemClassesToShow;
	public static int hiddenMessageClassesForExchangeServer;
	public static int visibleMessageClassesForExchangeServer;
	public static int longPressToSelect;
	public static int openEmailToManageThisTypeOfMessage;
	public static int failedToConnectWifi3gEtcNetwork;
	public static int invalidSearchResultIndexRequiresCleanup;
	public static int cryptoPluginPromptInstallation;
	public static int areYouSureToRevertToDefaultStyle;
	public static int locked;
	public static int openInBrowser;
	public static int copyLink;
	public static int shareLink;
	public static int shareVia;
	public static int restartingToApplyChanges;
	public static int smimeAlgs;
	public static int manageSections;
	public static int manageSmartInboxCategories;
	public static int loginActivityTitle;
	public static int retry;
	public static int orange;
	public static int response;
	public static int dates;
	public static int recipientsLabel;
	public static int sanebox;
	public static int emptyMailViewText;
	public static int autoResponses;
	public static int enableFingerprintProtection;
	public static int office365Note;
	public static int titleActivityTest;
	public static int firstFragmentLabel;
	public static int secondFragmentLabel;
	public static int previous;
	public static int helloFirstFragment;
	public static int helloSecondFragment;
	public static int requestReadReport;
	public static int readReport;
	/**
	 * Read by the linkify() accessor, which uses get on this id instead of a resource-name lookup.
	 */
	public static int linkify;
	public static int textId;

	/**
	 * Looks a string resource up by name. Without such a resource the name itself is returned
	 * as words ("about_spam" gives "About spam").
	 */
	static String byName(String name) {
		// The Context supplies both the resources to search and the package name that scopes the
		// search. It is fetched from DependencyLocator on every call, so name-based accessors need
		// a Context registered there, as well as the StringResolver that get uses.
		Context context = DependencyLocator.getInstance(Context.class);
		// getIdentifier looks for a resource of type string with exactly this name in the
		// context's package and returns 0 when there is none. The name must match the resource
		// name as written, for example about_spam, not aboutSpam.
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		// A found id still goes through get, so the StringResolver, not context.getString,
		// produces the text. This keeps name-based and id-based accessors on the same path.
		if (id != 0) {
			return get(id);
		}
		// Fallback when no resource has the name: each underscore becomes a space and the letters
		// keep their case, so add_recipients_label becomes add recipients label before the next
		// step.
		String words = name.replace('_', ' ');
		// Only the first character is upper-cased, giving Add recipients label in the example
		// above. charAt(0) needs at least one character, so an empty name that finds no resource
		// throws StringIndexOutOfBoundsException here instead of returning text.
		return Character.toUpperCase(words.charAt(0)) + words.substring(1);
	}

	// Returns the given text as is: text that is deliberately not translated.
	public static String keepString(String text) {
		return text;
	}

	/**
	 * Identical to keepString: the argument, null included, is returned unchanged and never looked
	 * up.
	 */
	public static String keepText(String text) {
		return text;
	}

	/**
	 * The translation of text when a string resource is named after it, else text itself.
	 */
	public static String translate(String text) {
		// Null and empty text return at once, before any Context is fetched, so these two cases do
		// not need DependencyLocator at all.
		if (text == null || text.length() == 0) {
			return text;
		}
		// As in byName, the Context is fetched fresh on each call and scopes the lookup to its own
		// package.
		Context context = DependencyLocator.getInstance(Context.class);
		// Builds a resource name by trimming, lower-casing, then turning each run of characters
		// outside a-z and 0-9 into a single underscore. For Mark as read the name is mark_as_read.
		// For Hello, World! it is hello_world_: the comma and space form one run and become one
		// underscore, and the trailing ! becomes its own. Text made only of blanks trims to an
		// empty name.
		String name = text.trim().toLowerCase().replaceAll("[^a-z0-9]+", "_");
		// Returns 0 when no string resource carries the derived name, including when punctuation
		// has left a leading or trailing underscore that no resource name has.
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		// On a miss the original argument comes back, not the trimmed or lower-cased name, so
		// untranslated text keeps its spacing and capitals.
		return id != 0 ? get(id) : text;
	}

	/**
	 * Plain alias of translate, with the same handling of null, empty and unmatched text.
	 */
	public static String localize(String text) {
		return translate(text);
	}

	/**
	 * Name-based accessors resolve the resource name on each call. Renaming or dropping the
	 * resource still compiles, but the call then returns the capitalised name instead of a
	 * translation, so such breakage shows up only as odd text on screen.
	 */
	public static String aboutSpam() {
		return byName("about_spam");
	}

	public static String aboutSpamTitle() {
		return byName("about_spam_title");
	}

	public static String aboutTitle() {
		return byName("about_title");
	}

	public static String accountAlreadyExists() {
		return byName("account_already_exists");
	}

	public static String accountNotFound() {
		return byName("account_not_found");
	}

	public static String accountSetupTitle() {
		return byName("account_setup_title");
	}

	/**
	 * Id-based accessor: it passes the static field accounts rather than a name, so it depends on
	 * that field having been set. Unlike its byName neighbours, it gets no capitalised fallback.
	 */
	public static String accounts() {
		return get(accounts);
	}

	public static String accountsTitle() {
		return byName("accounts_title");
	}

	public static String actionNotice() {
		return byName("action_notice");
	}

	public static String actions() {
		return get(actions);
	}

	public static String adSubject() {
		return byName("ad_subject");
	}

	public static String add() {
		return get(add);
	}

	public static String addAccount() {
		return byName("add_account");
	}

	public static String addBookmark() {
		return byName("add_bookmark");
	}

	public static String addFailed() {
		return byName("add_failed");
	}

	public static String addLabel() {
		return byName("add_label");
	}

	public static String addRecipientsLabel() {
		return byName("add_recipients_label");
	}

	public static String addTitle() {
		return byName("add_title");
	}

	public static String addedManuallyLabel() {
		return byName("added_manually_label");
	}

	public static String addressesHint() {
		return byName("addresses_hint");
	}

	public static String afterDeleteGoto() {
		return get(afterDeleteGoto);
	}

	public static String allAccounts() {
		return get(allAccounts);
	}

	public static String allDayText() {
		return byName("all_day_text");
	}

	public static String allDaysLabel() {
		return byName("all_days_label");
	}

	public static String alreadyLoading() {
		return byName("already_loading");
	}

	public static String alreadyProcessing() {
		return byName("already_processing");
	}

	public static String alwaysShowImagesForSender() {
		return byName("always_show_images_for_sender");
	}

	public static String alwaysShowTime() {
		return get(alwaysShowTime);
	}

	public static String anyAccount() {
		return byName("any_account");
	}

	public static String anyTimeLabel() {
		return byName("any_time_label");
	}

	/**
	 * Single-word names also go through the fallback; without an appearance resource the result is
	 * Appearance, the first letter being the only change.
	 */
	public static String appearance() {
		return byName("appearance");
	}

	public static String appearanceSummary() {
		return byName("appearance_summary");
	}

	public static String applyingTitle() {
		return byName("applying_title");
	}

	public static String archive() {
		return byName("archive");
	}

	public static String archiveFolder() {
		return get(archiveFolder);
	}

	public static String archiveTitle() {
		return byName("archive_title");
	}

	public static String attachFileLabel() {
		return byName("attach_file_label");
	}

	public static String attachmentsNotReady() {
		return byName("attachments_not_ready");
	}

	public static String attachmentsPreload() {
		return byName("attachments_preload");
	}

	public static String authenticationError() {
		return get(authenticationError);
	}

	public static String authenticationFailed() {
		return byName("authentication_failed");
	}

	public static String autoAddedLabel() {
		return byName("auto_added_label");
	}

	public static String autoBcc() {
		return get(autoBcc);
	}

	public static String autoBccTitle() {
		return byName("auto_bcc_title");
	}

	public static String autoCc() {
		return get(autoCc);
	}

	public static String autoCcTitle() {
		return byName("auto_cc_title");
	}

	public static String autoResponseTitle() {
		return byName("auto_response_title");
	}

	public static String autoSaveDrafts() {
		return get(autoSaveDrafts);
	}

	public static String backLabel() {
		return byName("back_label");
	}

	public static String backTwiceToExit() {
		return get(backTwiceToExit);
	}

	public static String backup() {
		return get(backup);
	}

	public static String backupSummary() {
		return byName("backup_summary");
	}

	public static String bccLabel() {
		return get(bccLabel);
	}

	public static String blacklistEditTitle() {
		return byName("blacklist_edit_title");
	}

	public static String blacklistTabTitle() {
		return byName("blacklist_tab_title");
	}

	public static String blueName() {
		return byName("blue_name");
	}

	public static String bodyHtml() {
		return byName("body_html");
	}

	public static String bodyPlaceholder() {
		return byName("body_placeholder");
	}

	public static String boldAll() {
		return byName("bold_all");
	}

	public static String boldRemove() {
		return byName("bold_remove");
	}

	public static String boldSender() {
		return byName("bold_sender");
	}

	public static String boldSubject() {
		return byName("bold_subject");
	}

	public static String bookmarks() {
		return get(bookmarks);
	}

	public static String bookmarksTab() {
		return byName("bookmarks_tab");
	}

	public static String bugReportText() {
		return byName("bug_report_text");
	}

	public static String cacheSizeFormat() {
		return byName("cache_size_format");
	}

	public static String cancel() {
		return get(cancel);
	}

	public static String cancelled() {
		return get(cancelled);
	}

	public static String cannotCreateFolder() {
		return byName("cannot_create_folder");
	}

	public static String cannotModifyFolder() {
		return byName("cannot_modify_folder");
	}

	public static String cantReadMessageWhileOffline() {
		return get(cantReadMessageWhileOffline);
	}

	public static String categoryLabelText() {
		return byName("category_label_text");
	}

	public static String ccLabel() {
		return get(ccLabel);
	}

	public static String certificateError() {
		return get(certificateError);
	}

	public static String checkboxPositionTitle() {
		return byName("checkbox_position_title");
	}

	public static String chooseFolderTitle() {
		return get(chooseFolderTitle);
	}

	public static String chooserTitle() {
		return byName("chooser_title");
	}

	public static String clearFlagTitle() {
		return byName("clear_flag_title");
	}

	public static String colorPickerTitle() {
		return byName("color_picker_title");
	}

	public static String combinedInbox() {
		return get(combinedInbox);
	}

	public static String combinedInboxName() {
		return byName("combined_inbox_name");
	}

	public static String compactDatabase() {
		return get(compactDatabase);
	}

	public static String compactDatabaseConfirm() {
		return byName("compact_database_confirm");
	}

	public static String compactDatabaseDone() {
		return byName("compact_database_done");
	}

	public static String completedMessage() {
		return byName("completed_message");
	}

	public static String composeAccount() {
		return byName("compose_account");
	}

	public static String composeColor() {
		return byName("compose_color");
	}

	public static String composeDividers() {
		return byName("compose_dividers");
	}

	public static String composeError() {
		return byName("compose_error");
	}

	public static String composeTitle() {
		return get(composeTitle);
	}

	public static String confirmDelete() {
		return get(confirmDelete);
	}

	public static String confirmFirstMessage() {
		return byName("confirm_first_message");
	}

	public static String confirmFirstTitle() {
		return byName("confirm_first_title");
	}

	public static String confirmMessage() {
		return byName("confirm_message");
	}

	public static String confirmSecondMessage() {
		return byName("confirm_second_message");
	}

	public static String confirmSecondTitle() {
		return byName("confirm_second_title");
	}

	public static String confirmSend() {
		return get(confirmSend);
	}

	public static String confirmSendMessage() {
		return byName("confirm_send_message");
	}

	public static String confirmSendTitle() {
		return byName("confirm_send_title");
	}

	public static String confirmTitle() {
		return byName("confirm_title");
	}

	public static String connectNow() {
		return byName("connect_now");
	}

	public static String connected() {
		return get(connected);
	}

	public static String connecting() {
		return get(connecting);
	}

	public static String connectionClosed() {
		return byName("connection_closed");
	}

	public static String connectionHelpTitle() {
		return byName("connection_help_title");
	}

	public static String connectionManagement() {
		return get(connectionManagement);
	}

	public static String connectionMode() {
		return byName("connection_mode");
	}

	public static String connectionRules() {
		return byName("connection_rules");
	}

	public static String connectionTimeout() {
		return byName("connection_timeout");
	}

	public static String contactGroups() {
		return byName("contact_groups");
	}

	public static String contentCleanup() {
		return get(contentCleanup);
	}

	public static String contentUnavailable() {
		return byName("content_unavailable");
	}

	public static String continueCaption() {
		return byName("continue_caption");
	}

	public static String continueLabel() {
		return get(continueLabel);
	}

	public static String conversationMode() {
		return byName("conversation_mode");
	}

	public static String copiedToClipboard() {
		return byName("copied_to_clipboard");
	}

	public static String copyLink() {
		return get(copyLink);
	}

	public static String crypto() {
		return byName("crypto");
	}

	public static String cryptoAccountSettings() {
		return byName("crypto_account_settings");
	}

	public static String cryptoBar() {
		return byName("crypto_bar");
	}

	public static String cryptoHelpTitle() {
		return byName("crypto_help_title");
	}

	public static String cryptoMode() {
		return get(cryptoMode);
	}

	public static String cryptoSettings() {
		return byName("crypto_settings");
	}

	public static String cryptoSummary() {
		return byName("crypto_summary");
	}

	public static String customDaysLabel() {
		return byName("custom_days_label");
	}

	public static String customOption() {
		return byName("custom_option");
	}

	public static String cyanName() {
		return byName("cyan_name");
	}

	public static String dates() {
		return get(dates);
	}

	public static String days() {
		return get(days);
	}

	public static String decrypted() {
		return get(decrypted);
	}

	public static String defaultAccount() {
		return byName("default_account");
	}

	public static String defaultOption() {
		return byName("default_option");
	}

	public static String defaultOptionHint() {
		return byName("default_option_hint");
	}

	public static String delete() {
		return get(delete);
	}

	public static String deleteAccount() {
		return byName("delete_account");
	}

	public static String deleteBookmark() {
		return byName("delete_bookmark");
	}

	public static String deleteFailed() {
		return byName("delete_failed");
	}

	public static String deleteFolderTitle() {
		return get(deleteFolderTitle);
	}

	public static String deleteFromDeviceAndServer() {
		return byName("delete_from_device_and_server");
	}

	public static String deleteFromDeviceAndServerTitle() {
		return byName("delete_from_device_and_server_title");
	}

	public static String deleteFromDeviceOnly() {
		return byName("delete_from_device_only");
	}

	public static String deleteFromDeviceTitle() {
		return byName("delete_from_device_title");
	}

	public static String deleteMessage() {
		return byName("delete_message");
	}

	public static String deleteOnServer() {
		return byName("delete_on_server");
	}

	public static String deleteOptionsPrompt() {
		return byName("delete_options_prompt");
	}

	public static String deleteTitle() {
		return byName("delete_title");
	}

	public static String deleteWhenRemovedOnServer() {
		return byName("delete_when_removed_on_server");
	}

	public static String deliveryReport() {
		return get(deliveryReport);
	}

	public static String deliveryReports() {
		return byName("delivery_reports");
	}

	public static String detach() {
		return byName("detach");
	}

	public static String disable() {
		return get(disable);
	}

	public static String disableCertsCheck() {
		return get(disableCertsCheck);
	}

	public static String discardMessage() {
		return byName("discard_message");
	}

	public static String discardTitle() {
		return byName("discard_title");
	}

	public static String disconnected() {
		return byName("disconnected");
	}

	public static String disconnectedFormat() {
		return byName("disconnected_format");
	}

	public static String dispositionBarText() {
		return byName("disposition_bar_text");
	}

	public static String dispositions() {
		return get(dispositions);
	}

	public static String dividerTitle() {
		return byName("divider_title");
	}

	public static String done() {
		return get(done);
	}

	public static String doneMessage() {
		return byName("done_message");
	}

	public static String dontRequest() {
		return byName("dont_request");
	}

	public static String dozeWhitelistTitle() {
		return byName("doze_whitelist_title");
	}

	public static String drafts() {
		return byName("drafts");
	}

	public static String draftsFolder() {
		return get(draftsFolder);
	}

	public static String draftsSettings() {
		return get(draftsSettings);
	}

	public static String edit() {
		return get(edit);
	}

	public static String editAccount() {
		return byName("edit_account");
	}

	public static String editorHint() {
		return byName("editor_hint");
	}

	public static String emailListNote() {
		return byName("email_list_note");
	}

	public static String enable() {
		return get(enable);
	}

	public static String encryptionMenuLabel() {
		return byName("encryption_menu_label");
	}

	public static String endTimeLabel() {
		return byName("end_time_label");
	}

	public static String errorDialogTitle() {
		return byName("error_dialog_title");
	}

	public static String eulaTitle() {
		return byName("eula_title");
	}

	public static String everyDay() {
		return byName("every_day");
	}

	public static String expandReceivers() {
		return byName("expand_receivers");
	}

	// The Settings row that loads a backup (startImport, ACTION_IMPORT).
	public static String importData() {
		// Looks up import_data by name; without that resource the text reads Import data.
		return byName("import_data");
	}

	public static String failedToOpenAttachment() {
		return byName("failed_to_open_attachment");
	}

	public static String featuresTitle() {
		return byName("features_title");
	}

	public static String feedback() {
		return get(feedback);
	}

	public static String fileNotFound() {
		return byName("file_not_found");
	}

	public static String filterTitle() {
		return byName("filter_title");
	}

	public static String filtering() {
		return byName("filtering");
	}

	public static String filteringRules() {
		return byName("filtering_rules");
	}

	public static String filteringSummary() {
		return byName("filtering_summary");
	}

	public static String firstSubMenuItem() {
		return byName("first_sub_menu_item");
	}

	public static String flag() {
		return byName("flag");
	}

	public static String flagTitle() {
		return byName("flag_title");
	}

	public static String folderAdded() {
		return byName("folder_added");
	}

	public static String folderChosen() {
		return byName("folder_chosen");
	}

	public static String folderDeleted() {
		return byName("folder_deleted");
	}

	public static String folderRenamed() {
		return byName("folder_renamed");
	}

	public static String folderSettingsTitle() {
		return byName("folder_settings_title");
	}

	public static String folders() {
		return get(folders);
	}

	public static String foldersReset() {
		return byName("folders_reset");
	}

	public static String foldersSummary() {
		return byName("folders_summary");
	}

	public static String fontSize() {
		return get(fontSize);
	}

	public static String fontSizeTitle() {
		return byName("font_size_title");
	}

	public static String forward() {
		return get(forward);
	}

	public static String forwardTitle() {
		return byName("forward_title");
	}

	public static String fullScreenTitle() {
		return byName("full_screen_title");
	}

	/**
	 * The resource name itself starts with get_, so the fallback keeps that word: without
	 * get_accent_tab_title the result is Get accent tab title.
	 */
	public static String getAccentTabTitle() {
		return byName("get_accent_tab_title");
	}

	public static String getActivityNotFoundMessage() {
		return byName("get_activity_not_found_message");
	}

	public static String getAddLabel() {
		return byName("get_add_label");
	}

	public static String getAttachmentsTitle() {
		return byName("get_attachments_title");
	}

	public static String getAuthorizingText() {
		return byName("get_authorizing_text");
	}

	public static String getCancelLabel() {
		return byName("get_cancel_label");
	}

	public static String getCancelledMessage() {
		return byName("get_cancelled_message");
	}

	public static String getCancellingText() {
		return byName("get_cancelling_text");
	}

	public static String getCheckSettingsHint() {
		return byName("get_check_settings_hint");
	}

	public static String getChooseAccountTitle() {
		return byName("get_choose_account_title");
	}

	public static String getCloseLabel() {
		return byName("get_close_label");
	}

	public static String getCredentialsError() {
		return byName("get_credentials_error");
	}

	public static String getDefault() {
		return byName("get_default");
	}

	public static String getDefaultRuleName() {
		return byName("get_default_rule_name");
	}

	public static String getDefaultSuffix() {
		return byName("get_default_suffix");
	}

	public static String getDeleteLabel() {
		return byName("get_delete_label");
	}

	public static String getDialogTitle() {
		return byName("get_dialog_title");
	}

	public static String getDuplicateIdentityMessage() {
		return byName("get_duplicate_identity_message");
	}

	public static String getEditLabel() {
		return byName("get_edit_label");
	}

	public static String getEmailHint() {
		return byName("get_email_hint");
	}

	public static String getErrorLabel() {
		return byName("get_error_label");
	}

	public static String getErrorText() {
		return byName("get_error_text");
	}

	public static String getExceptionLabel() {
		return byName("get_exception_label");
	}

	public static String getFirstLabel() {
		return byName("get_first_label");
	}

	public static String getGenericError() {
		return byName("get_generic_error");
	}

	public static String getHelpTitle() {
		return byName("get_help_title");
	}

	public static String getImageLabel() {
		return byName("get_image_label");
	}

	public static String getInboxName() {
		return byName("get_inbox_name");
	}

	public static String getInfoText() {
		return byName("get_info_text");
	}

	public static String getInvalidEmail() {
		return byName("get_invalid_email");
	}

	public static String getInvalidEmailMessage() {
		return byName("get_invalid_email_message");
	}

	public static String getInvalidPasswordMessage() {
		return byName("get_invalid_password_message");
	}

	public static String getLessText() {
		return byName("get_less_text");
	}

	public static String getLoadingText() {
		return byName("get_loading_text");
	}

	public static String getMenuTitle() {
		return byName("get_menu_title");
	}

	public static String getModeTabTitle() {
		return byName("get_mode_tab_title");
	}

	public static String getMoreText() {
		return byName("get_more_text");
	}

	public static String getNewIdentityTitle() {
		return byName("get_new_identity_title");
	}

	public static String getOkLabel() {
		return byName("get_ok_label");
	}

	public static String getOkText() {
		return byName("get_ok_text");
	}

	public static String getOpeningText() {
		return byName("get_opening_text");
	}

	public static String getPgpEncryptedLabel() {
		return byName("get_pgp_encrypted_label");
	}

	public static String getPgpSignedLabel() {
		return byName("get_pgp_signed_label");
	}

	public static String getPgpStatusNone() {
		return byName("get_pgp_status_none");
	}

	/**
	 * Unlike the get-prefixed neighbours around it, this one reads the field
	 * cryptoPluginPromptInstallation through get instead of a resource name. It therefore needs
	 * that field assigned and has no name-based fallback.
	 */
	public static String getPluginInstallText() {
		return get(cryptoPluginPromptInstallation);
	}

	public static String getProgressTitle() {
		return byName("get_progress_title");
	}

	public static String getProviderNotFound() {
		return byName("get_provider_not_found");
	}

	public static String getRequiredWord() {
		return byName("get_required_word");
	}

	public static String getSaveLabel() {
		return byName("get_save_label");
	}

	public static String getSavedText() {
		return byName("get_saved_text");
	}

	public static String getSavingText() {
		return byName("get_saving_text");
	}

	public static String getSearchAllHint() {
		return byName("get_search_all_hint");
	}

	public static String getSearchFolderHint() {
		return byName("get_search_folder_hint");
	}

	public static String getSecondLabel() {
		return byName("get_second_label");
	}

	public static String getSmimeEncryptedLabel() {
		return byName("get_smime_encrypted_label");
	}

	public static String getSmimeSignedLabel() {
		return byName("get_smime_signed_label");
	}

	/**
	 * Digits stay attached in the fallback because only underscores are replaced: get_sort_option0
	 * becomes Get sort option0, and the four siblings below differ only in that trailing digit.
	 */
	public static String getSortOption0() {
		return byName("get_sort_option0");
	}

	public static String getSortOption1() {
		return byName("get_sort_option1");
	}

	public static String getSortOption2() {
		return byName("get_sort_option2");
	}

	public static String getSortOption3() {
		return byName("get_sort_option3");
	}

	public static String getSortOption4() {
		return byName("get_sort_option4");
	}

	public static String getStoreButtonText() {
		return byName("get_store_button_text");
	}

	public static String getStoreHeading() {
		return byName("get_store_heading");
	}

	/**
	 * Despite the method name, this performs a resource lookup by the name get_text, with Get text
	 * as the fallback.
	 */
	public static String getText() {
		return byName("get_text");
	}

	public static String getUnavailableMessage() {
		return byName("get_unavailable_message");
	}

	public static String getUnknownStatusLabel() {
		return byName("get_unknown_status_label");
	}

	public static String getUnpackagingText() {
		return byName("get_unpackaging_text");
	}

	public static String getUploadedText() {
		return byName("get_uploaded_text");
	}

	public static String getUploadingText() {
		return byName("get_uploading_text");
	}

	public static String getValidationSuccess() {
		return byName("get_validation_success");
	}

	public static String greenName() {
		return byName("green_name");
	}

	public static String groupAlreadyExists() {
		return byName("group_already_exists");
	}

	public static String groupNameIsEmpty() {
		return byName("group_name_is_empty");
	}

	public static String groupingByDate() {
		return byName("grouping_by_date");
	}

	public static String groupsHelpTitle() {
		return byName("groups_help_title");
	}

	public static String headersTitle() {
		return byName("headers_title");
	}

	public static String help() {
		return get(help);
	}

	public static String hiddenItemClassesTitle() {
		return byName("hidden_item_classes_title");
	}

	public static String hideZoomButtons() {
		return get(hideZoomButtons);
	}

	public static String highPriorityLabel() {
		return byName("high_priority_label");
	}

	public static String iconTitle() {
		return byName("icon_title");
	}

	public static String identities() {
		return get(identities);
	}

	// The Settings row that saves a backup (startExport, ACTION_EXPORT).
	public static String exportData() {
		// Looks up export_data by name; without that resource the text reads Export data.
		return byName("export_data");
	}

	public static String inSync() {
		return byName("in_sync");
	}

	public static String inbox() {
		return get(inbox);
	}

	public static String incomingLabelFormat() {
		return byName("incoming_label_format");
	}

	public static String indexingHelpTitle() {
		return byName("indexing_help_title");
	}

	public static String infoBarText() {
		return byName("info_bar_text");
	}

	public static String infoMessage() {
		return byName("info_message");
	}

	public static String internalServerErrorMessage() {
		return byName("internal_server_error_message");
	}

	public static String invalidEmail() {
		return byName("invalid_email");
	}

	public static String invalidInput() {
		return byName("invalid_input");
	}

	public static String invalidNumber() {
		return byName("invalid_number");
	}

	public static String invalidRecipients() {
		return byName("invalid_recipients");
	}

	public static String itemClasses() {
		return byName("item_classes");
	}

	public static String itemClassesExcluded() {
		return byName("item_classes_excluded");
	}

	public static String itemClassesHint() {
		return byName("item_classes_hint");
	}

	public static String labelTitle() {
		return byName("label_title");
	}

	public static String language() {
		return get(language);
	}

	public static String languageTitle() {
		return byName("language_title");
	}

	public static String largeMessageTitle() {
		return byName("large_message_title");
	}

	public static String largeMessageWarning() {
		return byName("large_message_warning");
	}

	public static String ledColor() {
		return get(ledColor);
	}

	public static String license() {
		return byName("license");
	}

	public static String licenseExpired() {
		return byName("license_expired");
	}

	public static String licenseInvalid() {
		return byName("license_invalid");
	}

	public static String licenseStatus() {
		return byName("license_status");
	}

	public static String licenseSummary() {
		return byName("license_summary");
	}

	public static String licenseUnknown() {
		return byName("license_unknown");
	}

	public static String licenseValid() {
		return byName("license_valid");
	}

	public static String linkify() {
		return get(linkify);
	}

	public static String linksModeMessage() {
		return byName("links_mode_message");
	}

	public static String loadError() {
		return byName("load_error");
	}

	public static String loadFailed() {
		return byName("load_failed");
	}

	public static String loadFullContentTitle() {
		return byName("load_full_content_title");
	}

	public static String loadTitle() {
		return byName("load_title");
	}

	public static String loading() {
		return get(loading);
	}

	public static String loadingCachedItems() {
		return byName("loading_cached_items");
	}

	public static String loadingList() {
		return byName("loading_list");
	}

	public static String loadingServerItems() {
		return byName("loading_server_items");
	}

	public static String loadingTitle() {
		return byName("loading_title");
	}

	public static String localTab() {
		return byName("local_tab");
	}

	public static String localhost() {
		return byName("localhost");
	}

	public static String localhostHint() {
		return byName("localhost_hint");
	}

	public static String locationNotSelected() {
		return byName("location_not_selected");
	}

	public static String lock() {
		return get(lock);
	}

	public static String logging() {
		return get(logging);
	}

	public static String loginLimitText() {
		return byName("login_limit_text");
	}

	public static String magentaName() {
		return byName("magenta_name");
	}

	public static String mailFiltering() {
		return byName("mail_filtering");
	}

	public static String mailFilteringRules() {
		return byName("mail_filtering_rules");
	}

	public static String maintenance() {
		return get(maintenance);
	}

	public static String maintenanceSummary() {
		return byName("maintenance_summary");
	}

	public static String manageAccounts() {
		return get(manageAccounts);
	}

	public static String manageBookmarks() {
		return get(manageBookmarks);
	}

	public static String manageBookmarksTitle() {
		return byName("manage_bookmarks_title");
	}

	public static String markAsRead() {
		return get(markAsRead);
	}

	public static String markReadTitle() {
		return byName("mark_read_title");
	}

	public static String markUnreadTitle() {
		return byName("mark_unread_title");
	}

	public static String matchBy() {
		return get(matchBy);
	}

	public static String matchByTitle() {
		return byName("match_by_title");
	}

	public static String maxSendAttemptsExceededMessage() {
		return byName("max_send_attempts_exceeded_message");
	}

	/**
	 * The fallback for menu_item9_label is Menu item9 label, with the digit still joined to the
	 * preceding word.
	 */
	public static String menuItem9Label() {
		return byName("menu_item9_label");
	}

	public static String messageMissing() {
		return byName("message_missing");
	}

	public static String messageNoLongerExists() {
		return get(messageNoLongerExists);
	}

	public static String messageNotFound() {
		return byName("message_not_found");
	}

	public static String messageNotFoundOnServer() {
		return get(messageNotFoundOnServer);
	}

	public static String messageNotLoaded() {
		return byName("message_not_loaded");
	}

	public static String messageTextSize() {
		return byName("message_text_size");
	}

	public static String messageView() {
		return byName("message_view");
	}

	public static String messageViewSummary() {
		return byName("message_view_summary");
	}

	public static String messagesList() {
		return byName("messages_list");
	}

	public static String messagesListSummary() {
		return byName("messages_list_summary");
	}

	public static String messagesRecovered() {
		return byName("messages_recovered");
	}

	public static String minimumNotReached() {
		return byName("minimum_not_reached");
	}

	public static String missingEncryptionKeys() {
		return byName("missing_encryption_keys");
	}

	public static String mobileView() {
		return get(mobileView);
	}

	public static String mobileViewOffTitle() {
		return byName("mobile_view_off_title");
	}

	public static String mobileViewOnTitle() {
		return byName("mobile_view_on_title");
	}

	public static String moreText() {
		return byName("more_text");
	}

	public static String move() {
		return get(move);
	}

	public static String moveTitle() {
		return byName("move_title");
	}

	public static String moveToFolderTitle() {
		return byName("move_to_folder_title");
	}

	public static String moveToSpam() {
		return byName("move_to_spam");
	}

	public static String movingMessages() {
		return byName("moving_messages");
	}

	public static String nameRequired() {
		return byName("name_required");
	}

	public static String navigationDrawerOnOpen() {
		return byName("navigation_drawer_on_open");
	}

	public static String negativeButtonText() {
		return byName("negative_button_text");
	}

	public static String networkDisconnected() {
		return byName("network_disconnected");
	}

	public static String networkErrorMessage() {
		return byName("network_error_message");
	}

	public static String newFolderTitle() {
		return byName("new_folder_title");
	}

	public static String newMail() {
		return get(newMail);
	}

	public static String newMessage() {
		return byName("new_message");
	}

	public static String newMessages() {
		return byName("new_messages");
	}

	public static String newMessagesTitle() {
		return byName("new_messages_title");
	}

	public static String newRule() {
		return get(newRule);
	}

	public static String nicknameHint() {
		return byName("nickname_hint");
	}

	public static String nicknameNote() {
		return byName("nickname_note");
	}

	/**
	 * Reads the field no through get, while noLabel below looks up no_label by name, so the two
	 * can differ even when both resources exist.
	 */
	public static String no() {
		return get(no);
	}

	public static String noAccount() {
		return byName("no_account");
	}

	public static String noAppToOpenAttachment() {
		return byName("no_app_to_open_attachment");
	}

	public static String noColorName() {
		return byName("no_color_name");
	}

	public static String noDestinationSelected() {
		return byName("no_destination_selected");
	}

	public static String noFolderSelected() {
		return byName("no_folder_selected");
	}

	public static String noLabel() {
		return byName("no_label");
	}

	public static String noLocationMessage() {
		return byName("no_location_message");
	}

	public static String noNetwork() {
		return byName("no_network");
	}

	public static String noReceivingAccounts() {
		return byName("no_receiving_accounts");
	}

	public static String noRecipients() {
		return byName("no_recipients");
	}

	public static String noSigningKey() {
		return byName("no_signing_key");
	}

	public static String noSmtpMessage() {
		return byName("no_smtp_message");
	}

	public static String noSmtpTitle() {
		return byName("no_smtp_title");
	}

	public static String noSpamFolderSelected() {
		return byName("no_spam_folder_selected");
	}

	public static String noSubject() {
		return get(noSubject);
	}

	public static String none() {
		return get(none);
	}

	public static String noneText() {
		return byName("none_text");
	}

	public static String normalPriorityLabel() {
		return byName("normal_priority_label");
	}

	public static String notConnectedMessage() {
		return byName("not_connected_message");
	}

	public static String notLoaded() {
		return byName("not_loaded");
	}

	public static String notSet() {
		return byName("not_set");
	}

	public static String notSetSummary() {
		return byName("not_set_summary");
	}

	public static String notSpamTitle() {
		return byName("not_spam_title");
	}

	public static String notificationIcon() {
		return byName("notification_icon");
	}

	public static String notificationOptionsFormat() {
		return byName("notification_options_format");
	}

	public static String notificationRules() {
		return get(notificationRules);
	}

	public static String notificationSummary() {
		return byName("notification_summary");
	}

	public static String notificationText() {
		return byName("notification_text");
	}

	public static String notificationTitle() {
		return byName("notification_title");
	}

	public static String notifications() {
		return get(notifications);
	}

	public static String notificationsSummary() {
		return byName("notifications_summary");
	}

	public static String notifyOnce() {
		return get(notifyOnce);
	}

	public static String offlineFolderOption() {
		return byName("offline_folder_option");
	}

	public static String ok() {
		return get(ok);
	}

	public static String oldCheckboxes() {
		return byName("old_checkboxes");
	}

	public static String onlineFolderOption() {
		return byName("online_folder_option");
	}

	public static String openLink() {
		return byName("open_link");
	}

	public static String openTitle() {
		return byName("open_title");
	}

	public static String orangeName() {
		return byName("orange_name");
	}

	public static String orphanedSearchResult() {
		return byName("orphaned_search_result");
	}

	public static String outbox() {
		return get(outbox);
	}

	public static String partialMessageFormat() {
		return byName("partial_message_format");
	}

	public static String passwordTitle() {
		return byName("password_title");
	}

	public static String pathDialogHint() {
		return byName("path_dialog_hint");
	}

	public static String pathDialogTitle() {
		return byName("path_dialog_title");
	}

	public static String pendingDelete() {
		return get(pendingDelete);
	}

	public static String personalName() {
		return byName("personal_name");
	}

	public static String personalNameExample() {
		return byName("personal_name_example");
	}

	public static String personalNameHint() {
		return byName("personal_name_hint");
	}

	public static String personalNameNote() {
		return byName("personal_name_note");
	}

	public static String personalNameTitle() {
		return byName("personal_name_title");
	}

	public static String placeholderText() {
		return byName("placeholder_text");
	}

	public static String pleaseWait() {
		return byName("please_wait");
	}

	public static String pop3Preview() {
		return byName("pop3_preview");
	}

	public static String pop3PreviewNone() {
		return byName("pop3_preview_none");
	}

	public static String positiveButtonText() {
		return byName("positive_button_text");
	}

	public static String preloadAndIndex() {
		return byName("preload_and_index");
	}

	public static String preloadAndIndexSummary() {
		return byName("preload_and_index_summary");
	}

	public static String preloadCancelled() {
		return byName("preload_cancelled");
	}

	public static String preloadCompleted() {
		return byName("preload_completed");
	}

	public static String preloadProgressFormat() {
		return byName("preload_progress_format");
	}

	public static String preloadStarting() {
		return byName("preload_starting");
	}

	public static String preloadingAttachments() {
		return byName("preloading_attachments");
	}

	public static String preloadingMessages() {
		return byName("preloading_messages");
	}

	public static String printMessagesTitle() {
		return byName("print_messages_title");
	}

	public static String printTitle() {
		return byName("print_title");
	}

	public static String priorityHigh() {
		return byName("priority_high");
	}

	public static String priorityLabel() {
		return byName("priority_label");
	}

	public static String priorityLow() {
		return byName("priority_low");
	}

	public static String priorityNormal() {
		return byName("priority_normal");
	}

	public static String processing() {
		return get(processing);
	}

	public static String progressDone() {
		return byName("progress_done");
	}

	public static String progressFormat() {
		return byName("progress_format");
	}

	public static String progressLocalMessages() {
		return byName("progress_local_messages");
	}

	public static String progressMessage() {
		return byName("progress_message");
	}

	public static String progressServerMessages() {
		return byName("progress_server_messages");
	}

	public static String purchase() {
		return byName("purchase");
	}

	public static String quickReplyLabel() {
		return byName("quick_reply_label");
	}

	public static String quickResponse() {
		return byName("quick_response");
	}

	public static String quickResponses() {
		return get(quickResponses);
	}

	public static String quietHoursRuleName() {
		return byName("quiet_hours_rule_name");
	}

	public static String readReceiptLabel() {
		return byName("read_receipt_label");
	}

	public static String receiversTitle() {
		return byName("receivers_title");
	}

	public static String recent() {
		return get(recent);
	}

	public static String recentMoveTargetsTab() {
		return byName("recent_move_targets_tab");
	}

	public static String recipientsLabel() {
		return get(recipientsLabel);
	}

	public static String recoverTitle() {
		return byName("recover_title");
	}

	public static String recoveringMessages() {
		return byName("recovering_messages");
	}

	public static String redName() {
		return byName("red_name");
	}

	public static String redoLabel() {
		return byName("redo_label");
	}

	public static String refresh() {
		return get(refresh);
	}

	public static String refreshTitle() {
		return byName("refresh_title");
	}

	public static String relativeTimeSuffix() {
		return byName("relative_time_suffix");
	}

	public static String releaseNotesTitle() {
		return byName("release_notes_title");
	}

	public static String remoteTab() {
		return byName("remote_tab");
	}

	public static String removedMessages() {
		return byName("removed_messages");
	}

	public static String rename() {
		return byName("rename");
	}

	public static String renameFailed() {
		return byName("rename_failed");
	}

	public static String renameFolderTitle() {
		return byName("rename_folder_title");
	}

	public static String reply() {
		return get(reply);
	}

	public static String replyAll() {
		return get(replyAll);
	}

	public static String replyAllTitle() {
		return byName("reply_all_title");
	}

	public static String replyTitle() {
		return byName("reply_title");
	}

	public static String replyTo() {
		return get(replyTo);
	}

	public static String replyToLabel() {
		return get(replyToLabel);
	}

	public static String replyToTitle() {
		return byName("reply_to_title");
	}

	public static String requestDeliveryReport() {
		return get(requestDeliveryReport);
	}

	public static String requestReadReceipt() {
		return byName("request_read_receipt");
	}

	public static String resetToDefaults() {
		return byName("reset_to_defaults");
	}

	public static String resetToDefaultsConfirmation() {
		return byName("reset_to_defaults_confirmation");
	}

	public static String resettingFolders() {
		return byName("resetting_folders");
	}

	public static String restartLabel() {
		return byName("restart_label");
	}

	public static String restartNotice() {
		return byName("restart_notice");
	}

	public static String retryCaption() {
		return byName("retry_caption");
	}

	public static String retryLabel() {
		return byName("retry_label");
	}

	public static String retryableError() {
		return byName("retryable_error");
	}

	public static String rootFolder() {
		return byName("root_folder");
	}

	public static String rootFolderName() {
		return byName("root_folder_name");
	}

	public static String ruleName() {
		return get(ruleName);
	}

	public static String sPenDevice() {
		return get(sPenDevice);
	}

	public static String sameFolderSelected() {
		return byName("same_folder_selected");
	}

	public static String saveOnSdcardTitle() {
		return byName("save_on_sdcard_title");
	}

	public static String saveSentOnPhone() {
		return byName("save_sent_on_phone");
	}

	public static String saveTitle() {
		return byName("save_title");
	}

	public static String saveToDevice() {
		return byName("save_to_device");
	}

	public static String savingTitle() {
		return byName("saving_title");
	}

	public static String searchTitle() {
		return byName("search_title");
	}

	public static String secondMenuItemTitle() {
		return byName("second_menu_item_title");
	}

	public static String secondSubMenuItem() {
		return byName("second_sub_menu_item");
	}

	public static String selectAllTitle() {
		return byName("select_all_title");
	}

	public static String selectAttachment() {
		return get(selectAttachment);
	}

	public static String selectTextLabel() {
		return byName("select_text_label");
	}

	public static String selectTextTitle() {
		return byName("select_text_title");
	}

	public static String sendDiagnostics() {
		return byName("send_diagnostics");
	}

	public static String sendLabel() {
		return byName("send_label");
	}

	public static String sendLaterOptionsLabel() {
		return byName("send_later_options_label");
	}

	public static String sendTitle() {
		return byName("send_title");
	}

	public static String senderPrefix() {
		return byName("sender_prefix");
	}

	public static String sendersLabel() {
		return get(sendersLabel);
	}

	public static String sending() {
		return get(sending);
	}

	public static String sent() {
		return byName("sent");
	}

	public static String sentFolder() {
		return byName("sent_folder");
	}

	public static String sentHavingReports() {
		return byName("sent_having_reports");
	}

	public static String sentInConversations() {
		return byName("sent_in_conversations");
	}

	public static String sentMailSummaryFormat() {
		return byName("sent_mail_summary_format");
	}

	public static String sentUploadQueue() {
		return byName("sent_upload_queue");
	}

	public static String separateNotifications() {
		return byName("separate_notifications");
	}

	public static String setFlagTitle() {
		return byName("set_flag_title");
	}

	public static String settingsReport() {
		return byName("settings_report");
	}

	public static String settingsSavedMessage() {
		return byName("settings_saved_message");
	}

	public static String shareLabel() {
		return byName("share_label");
	}

	public static String shareLink() {
		return get(shareLink);
	}

	/**
	 * Its value comes through byName like any display text, so it follows whatever resource is
	 * active under shared_preference_key and falls back to Shared preference key when that
	 * resource is absent.
	 */
	public static String sharedPreferenceKey() {
		return byName("shared_preference_key");
	}

	public static String showAllPartsLabel() {
		return byName("show_all_parts_label");
	}

	public static String showErrorLabel() {
		return byName("show_error_label");
	}

	public static String showHeadersTitle() {
		return byName("show_headers_title");
	}

	public static String shownItemClassesTitle() {
		return byName("shown_item_classes_title");
	}

	public static String signature() {
		return get(signature);
	}

	public static String signatureEditorTitle() {
		return byName("signature_editor_title");
	}

	public static String signatureHint() {
		return byName("signature_hint");
	}

	public static String sizeFormat() {
		return byName("size_format");
	}

	public static String sizeSuffix() {
		return byName("size_suffix");
	}

	public static String smtpBackup() {
		return byName("smtp_backup");
	}

	public static String sortByAttachments() {
		return byName("sort_by_attachments");
	}

	public static String sortByDate() {
		return byName("sort_by_date");
	}

	public static String sortByFlagged() {
		return byName("sort_by_flagged");
	}

	public static String sortBySender() {
		return byName("sort_by_sender");
	}

	public static String sortBySize() {
		return byName("sort_by_size");
	}

	public static String sortBySubject() {
		return byName("sort_by_subject");
	}

	public static String sortByUnread() {
		return byName("sort_by_unread");
	}

	public static String sound() {
		return byName("sound");
	}

	public static String spam() {
		return get(spam);
	}

	public static String spamAutoMove() {
		return get(spamAutoMove);
	}

	public static String spamBlacklist() {
		return byName("spam_blacklist");
	}

	public static String spamCountFormat() {
		return byName("spam_count_format");
	}

	public static String spamFolder() {
		return get(spamFolder);
	}

	public static String spamFolderWarning() {
		return byName("spam_folder_warning");
	}

	public static String spamPlugin() {
		return byName("spam_plugin");
	}

	public static String spamPluginPrompt() {
		return byName("spam_plugin_prompt");
	}

	public static String spamReasonContent() {
		return byName("spam_reason_content");
	}

	public static String spamReasonIpBlacklisted() {
		return byName("spam_reason_ip_blacklisted");
	}

	public static String spamReasonSenderBlacklisted() {
		return byName("spam_reason_sender_blacklisted");
	}

	public static String spamReasonSubjectKeywords() {
		return byName("spam_reason_subject_keywords");
	}

	public static String spamStorageError() {
		return byName("spam_storage_error");
	}

	public static String spamSummary() {
		return byName("spam_summary");
	}

	public static String spamTitle() {
		return byName("spam_title");
	}

	public static String specialFolderCrouton() {
		return byName("special_folder_crouton");
	}

	public static String specialFolderTitle() {
		return byName("special_folder_title");
	}

	public static String spellCheck() {
		return byName("spell_check");
	}

	public static String spellLanguage() {
		return byName("spell_language");
	}

	public static String splitInLandscape() {
		return byName("split_in_landscape");
	}

	public static String splitInPortrait() {
		return byName("split_in_portrait");
	}

	public static String splitViewNote() {
		return byName("split_view_note");
	}

	public static String startTimeLabel() {
		return byName("start_time_label");
	}

	public static String startedStatus() {
		return byName("started_status");
	}

	public static String starting() {
		return get(starting);
	}

	public static String style() {
		return byName("style");
	}

	public static String subjectCharsetTitle() {
		return byName("subject_charset_title");
	}

	public static String subjectInNotification() {
		return byName("subject_in_notification");
	}

	public static String subjectsLabel() {
		return get(subjectsLabel);
	}

	public static String subscribedFolderOption() {
		return byName("subscribed_folder_option");
	}

	public static String supportEmailWarning() {
		return byName("support_email_warning");
	}

	public static String supportRequest() {
		return byName("support_request");
	}

	public static String supportSection() {
		return byName("support_section");
	}

	public static String supportSectionSummary() {
		return byName("support_section_summary");
	}

	public static String surveyCompletedToast() {
		return byName("survey_completed_toast");
	}

	public static String surveyPromptFirst() {
		return byName("survey_prompt_first");
	}

	public static String surveyPromptSecond() {
		return byName("survey_prompt_second");
	}

	public static String surveyRequired() {
		return byName("survey_required");
	}

	public static String surveyTitle() {
		return byName("survey_title");
	}

	public static String swipe() {
		return byName("swipe");
	}

	public static String syncDone() {
		return byName("sync_done");
	}

	public static String syncInProgress() {
		return byName("sync_in_progress");
	}

	public static String syncSettings() {
		return byName("sync_settings");
	}

	public static String synchronizing() {
		return get(synchronizing);
	}

	public static String systemLanguage() {
		return byName("system_language");
	}

	public static String systemNotificationSettings() {
		return byName("system_notification_settings");
	}

	public static String tagTitle() {
		return byName("tag_title");
	}

	public static String testMenuTitle() {
		return byName("test_menu_title");
	}

	public static String testSubMenuFirst() {
		return byName("test_sub_menu_first");
	}

	public static String testSubMenuSecond() {
		return byName("test_sub_menu_second");
	}

	public static String textMode() {
		return byName("text_mode");
	}

	public static String textSelectionModeMessage() {
		return byName("text_selection_mode_message");
	}

	public static String textSizeFormat() {
		return byName("text_size_format");
	}

	public static String theme() {
		return byName("theme");
	}

	public static String time() {
		return get(time);
	}

	public static String timeTitle() {
		return byName("time_title");
	}

	public static String toLabel() {
		return byName("to_label");
	}

	public static String today() {
		return get(today);
	}

	public static String toggleSummary() {
		return byName("toggle_summary");
	}

	public static String toggleTitle() {
		return byName("toggle_title");
	}

	public static String trash() {
		return byName("trash");
	}

	public static String trashFolder() {
		return byName("trash_folder");
	}

	public static String undo() {
		return get(undo);
	}

	public static String undoLabel() {
		return byName("undo_label");
	}

	public static String unknownAccount() {
		return byName("unknown_account");
	}

	public static String unknownSize() {
		return byName("unknown_size");
	}

	public static String unsupportedUri() {
		return byName("unsupported_uri");
	}

	public static String urlErrorMessage() {
		return byName("url_error_message");
	}

	public static String viewDeliveryReports() {
		return byName("view_delivery_reports");
	}

	public static String volumeNavigation() {
		return byName("volume_navigation");
	}

	public static String warningFormat() {
		return byName("warning_format");
	}

	public static String webImages() {
		return byName("web_images");
	}

	public static String weekendDaysLabel() {
		return byName("weekend_days_label");
	}

	public static String weekends() {
		return byName("weekends");
	}

	public static String whitelistTabTitle() {
		return byName("whitelist_tab_title");
	}

	public static String workdays() {
		return byName("workdays");
	}

	public static String workdaysLabel() {
		return byName("workdays_label");
	}

	public static String yellowName() {
		return byName("yellow_name");
	}

	/**
	 * Reads the field yes, while yesLabel just below looks up yes_label by name; one depends on an
	 * assigned id, the other on a resource name.
	 */
	public static String yes() {
		return get(yes);
	}

	public static String yesLabel() {
		return byName("yes_label");
	}

	public static String yesterday() {
		return get(yesterday);
	}

	/**
	 * Last accessor; like every byName accessor, it falls back to the capitalised name, here Zero
	 * not allowed, when zero_not_allowed is not a string resource.
	 */
	public static String zeroNotAllowed() {
		return byName("zero_not_allowed");
	}
}
