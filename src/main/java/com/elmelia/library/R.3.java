package com.elmelia.library;

public final class R {

  public static final class style {

    public static int ColorPrimaryDark_455A64 = 0x7f130164;

    public static int ColorPrimaryDark_4A148C = 0x7f130165;

    public static int ColorPrimaryDark_4CAF50 = 0x7f130166;

    public static int ColorPrimaryDark_4DB6AC = 0x7f130167;

    public static int ColorPrimaryDark_4DD0E1 = 0x7f130168;

    public static int ColorPrimaryDark_4E342E = 0x7f130169;

    public static int ColorPrimaryDark_4FC3F7 = 0x7f13016a;

    public static int ColorPrimaryDark_512DA8 = 0x7f13016b;

    public static int ColorPrimaryDark_536DFE = 0x7f13016c;

    public static int ColorPrimaryDark_546E7A = 0x7f13016d;

    public static int ColorPrimaryDark_558B2F = 0x7f13016e;

    public static int ColorPrimaryDark_5C6BC0 = 0x7f13016f;

    public static int ColorPrimaryDark_5D4037 = 0x7f130170;

    public static int ColorPrimaryDark_5E35B1 = 0x7f130171;

    public static int ColorPrimaryDark_607D8B = 0x7f130172;

    public static int ColorPrimaryDark_616161 = 0x7f130173;

    public static int ColorPrimaryDark_6200EA = 0x7f130174;

    public static int ColorPrimaryDark_64B5F6 = 0x7f130175;

    public static int ColorPrimaryDark_64DD17 = 0x7f130176;

    public static int ColorPrimaryDark_64FFDA = 0x7f130177;

    public static int ColorPrimaryDark_651FFF = 0x7f130178;

    public static int ColorPrimaryDark_66BB6A = 0x7f130179;

    public static int ColorPrimaryDark_673AB7 = 0x7f13017a;

    public static int ColorPrimaryDark_689F38 = 0x7f13017b;

    public static int ColorPrimaryDark_69F0AE = 0x7f13017c;

    public static int ColorPrimaryDark_6A1B9A = 0x7f13017d;

    public static int ColorPrimaryDark_6D4C41 = 0x7f13017e;

    public static int ColorPrimaryDark_757575 = 0x7f13017f;

    public static int ColorPrimaryDark_76FF03 = 0x7f130180;

    public static int ColorPrimaryDark_78909C = 0x7f130181;

    public static int ColorPrimaryDark_795548 = 0x7f130182;

    public static int ColorPrimaryDark_7986CB = 0x7f130183;

    public static int ColorPrimaryDark_7B1FA2 = 0x7f130184;

    public static int ColorPrimaryDark_7C4DFF = 0x7f130185;

    public static int ColorPrimaryDark_7CB342 = 0x7f130186;

    public static int ColorPrimaryDark_7E57C2 = 0x7f130187;

    public static int ColorPrimaryDark_80CBC4 = 0x7f130188;

    public static int ColorPrimaryDark_80D8FF = 0x7f130189;

    public static int ColorPrimaryDark_80DEEA = 0x7f13018a;

    public static int ColorPrimaryDark_81C784 = 0x7f13018b;

    public static int ColorPrimaryDark_81D4FA = 0x7f13018c;

    public static int ColorPrimaryDark_827717 = 0x7f13018d;

    public static int ColorPrimaryDark_82B1FF = 0x7f13018e;

    public static int ColorPrimaryDark_84FFFF = 0x7f13018f;

    public static int ColorPrimaryDark_880E4F = 0x7f130190;

    public static int ColorPrimaryDark_8BC34A = 0x7f130191;

    public static int ColorPrimaryDark_8C9EFF = 0x7f130192;

    public static int ColorPrimaryDark_8D6E63 = 0x7f130193;

    public static int ColorPrimaryDark_8E24AA = 0x7f130194;

    public static int ColorPrimaryDark_90A4AE = 0x7f130195;

    public static int ColorPrimaryDark_90CAF9 = 0x7f130196;

    public static int ColorPrimaryDark_9575CD = 0x7f130197;

    public static int ColorPrimaryDark_9C27B0 = 0x7f130198;

    public static int ColorPrimaryDark_9CCC65 = 0x7f130199;

    public static int ColorPrimaryDark_9E9D24 = 0x7f13019a;

    public static int ColorPrimaryDark_9E9E9E = 0x7f13019b;

    public static int ColorPrimaryDark_9FA8DA = 0x7f13019c;

    public static int ColorPrimaryDark_A1887F = 0x7f13019d;

    public static int ColorPrimaryDark_A5D6A7 = 0x7f13019e;

    public static int ColorPrimaryDark_A7FFEB = 0x7f13019f;

    public static int ColorPrimaryDark_AA00FF = 0x7f1301a0;

    public static int ColorPrimaryDark_AB47BC = 0x7f1301a1;

    public static int ColorPrimaryDark_AD1457 = 0x7f1301a2;

    public static int ColorPrimaryDark_AED581 = 0x7f1301a3;

    public static int ColorPrimaryDark_AEEA00 = 0x7f1301a4;

    public static int ColorPrimaryDark_AFB42B = 0x7f1301a5;

    public static int ColorPrimaryDark_B0BEC5 = 0x7f1301a6;

    public static int ColorPrimaryDark_B2DFDB = 0x7f1301a7;

    public static int ColorPrimaryDark_B2EBF2 = 0x7f1301a8;

    public static int ColorPrimaryDark_B2FF59 = 0x7f1301a9;

    public static int ColorPrimaryDark_B388FF = 0x7f1301aa;

    public static int ColorPrimaryDark_B39DDB = 0x7f1301ab;

    public static int ColorPrimaryDark_B3E5FC = 0x7f1301ac;

    public static int ColorPrimaryDark_B71C1C = 0x7f1301ad;

    public static int ColorPrimaryDark_B9F6CA = 0x7f1301ae;

    public static int ColorPrimaryDark_BA68C8 = 0x7f1301af;

    public static int ColorPrimaryDark_BBDEFB = 0x7f1301b0;

    public static int ColorPrimaryDark_BCAAA4 = 0x7f1301b1;

    public static int ColorPrimaryDark_BDBDBD = 0x7f1301b2;

    public static int ColorPrimaryDark_BF360C = 0x7f1301b3;

    public static int ColorPrimaryDark_C0CA33 = 0x7f1301b4;

    public static int ColorPrimaryDark_C2185B = 0x7f1301b5;

    public static int ColorPrimaryDark_C51162 = 0x7f1301b6;

    public static int ColorPrimaryDark_C5CAE9 = 0x7f1301b7;

    public static int ColorPrimaryDark_C5E1A5 = 0x7f1301b8;

    public static int ColorPrimaryDark_C62828 = 0x7f1301b9;

    public static int ColorPrimaryDark_C6FF00 = 0x7f1301ba;

    public static int ColorPrimaryDark_C8E6C9 = 0x7f1301bb;

    public static int ColorPrimaryDark_CCFF90 = 0x7f1301bc;

    public static int ColorPrimaryDark_CDDC39 = 0x7f1301bd;

    public static int ColorPrimaryDark_CE93D8 = 0x7f1301be;

    public static int ColorPrimaryDark_CFD8DC = 0x7f1301bf;

    public static int ColorPrimaryDark_D1C4E9 = 0x7f1301c0;

    public static int ColorPrimaryDark_D32F2F = 0x7f1301c1;

    public static int ColorPrimaryDark_D4E157 = 0x7f1301c2;

    public static int ColorPrimaryDark_D50000 = 0x7f1301c3;

    public static int ColorPrimaryDark_D500F9 = 0x7f1301c4;

    public static int ColorPrimaryDark_D7CCC8 = 0x7f1301c5;

    public static int ColorPrimaryDark_D81B60 = 0x7f1301c6;

    public static int ColorPrimaryDark_D84315 = 0x7f1301c7;

    public static int ColorPrimaryDark_DCE775 = 0x7f1301c8;

    public static int ColorPrimaryDark_DCEDC8 = 0x7f1301c9;

    public static int ColorPrimaryDark_DD2C00 = 0x7f1301ca;

    public static int ColorPrimaryDark_E040FB = 0x7f1301cb;

    public static int ColorPrimaryDark_E0E0E0 = 0x7f1301cc;

    public static int ColorPrimaryDark_E0F2F1 = 0x7f1301cd;

    public static int ColorPrimaryDark_E0F7FA = 0x7f1301ce;

    public static int ColorPrimaryDark_E1BEE7 = 0x7f1301cf;

    public static int ColorPrimaryDark_E1F5FE = 0x7f1301d0;

    public static int ColorPrimaryDark_E3F2FD = 0x7f1301d1;

    public static int ColorPrimaryDark_E53935 = 0x7f1301d2;

    public static int ColorPrimaryDark_E57373 = 0x7f1301d3;

    public static int ColorPrimaryDark_E64A19 = 0x7f1301d4;

    public static int ColorPrimaryDark_E65100 = 0x7f1301d5;

    public static int ColorPrimaryDark_E6EE9C = 0x7f1301d6;

    public static int ColorPrimaryDark_E8EAF6 = 0x7f1301d7;

    public static int ColorPrimaryDark_E8F5E9 = 0x7f1301d8;

    public static int ColorPrimaryDark_E91E63 = 0x7f1301d9;

    public static int ColorPrimaryDark_EA80FC = 0x7f1301da;

    public static int ColorPrimaryDark_EC407A = 0x7f1301db;

    public static int ColorPrimaryDark_ECEFF1 = 0x7f1301dc;

    public static int ColorPrimaryDark_EDE7F6 = 0x7f1301dd;

    public static int ColorPrimaryDark_EEEEEE = 0x7f1301de;

    public static int ColorPrimaryDark_EEFF41 = 0x7f1301df;

    public static int ColorPrimaryDark_EF5350 = 0x7f1301e0;

    public static int ColorPrimaryDark_EF6C00 = 0x7f1301e1;

    public static int ColorPrimaryDark_EF9A9A = 0x7f1301e2;

    public static int ColorPrimaryDark_EFEBE9 = 0x7f1301e3;

    public static int ColorPrimaryDark_F06292 = 0x7f1301e4;

    public static int ColorPrimaryDark_F0F4C3 = 0x7f1301e5;

    public static int ColorPrimaryDark_F1F8E9 = 0x7f1301e6;

    public static int ColorPrimaryDark_F3E5F5 = 0x7f1301e7;

    public static int ColorPrimaryDark_F44336 = 0x7f1301e8;

    public static int ColorPrimaryDark_F4511E = 0x7f1301e9;

    public static int ColorPrimaryDark_F48FB1 = 0x7f1301ea;

    public static int ColorPrimaryDark_F4FF81 = 0x7f1301eb;

    public static int ColorPrimaryDark_F50057 = 0x7f1301ec;

    public static int ColorPrimaryDark_F57C00 = 0x7f1301ed;

    public static int ColorPrimaryDark_F57F17 = 0x7f1301ee;

    public static int ColorPrimaryDark_F5F5F5 = 0x7f1301ef;

    public static int ColorPrimaryDark_F8BBD0 = 0x7f1301f0;

    public static int ColorPrimaryDark_F9A825 = 0x7f1301f1;

    public static int ColorPrimaryDark_F9FBE7 = 0x7f1301f2;

    public static int ColorPrimaryDark_FAFAFA = 0x7f1301f3;

    public static int ColorPrimaryDark_FB8C00 = 0x7f1301f4;

    public static int ColorPrimaryDark_FBC02D = 0x7f1301f5;

    public static int ColorPrimaryDark_FBE9E7 = 0x7f1301f6;

    public static int ColorPrimaryDark_FCE4EC = 0x7f1301f7;

    public static int ColorPrimaryDark_FDD835 = 0x7f1301f8;

    public static int ColorPrimaryDark_FF1744 = 0x7f1301f9;

    public static int ColorPrimaryDark_FF3D00 = 0x7f1301fa;

    public static int ColorPrimaryDark_FF4081 = 0x7f1301fb;

    public static int ColorPrimaryDark_FF5252 = 0x7f1301fc;

    public static int ColorPrimaryDark_FF5722 = 0x7f1301fd;

    public static int ColorPrimaryDark_FF6D00 = 0x7f1301fe;

    public static int ColorPrimaryDark_FF6E40 = 0x7f1301ff;

    public static int ColorPrimaryDark_FF6F00 = 0x7f130200;

    public static int ColorPrimaryDark_FF7043 = 0x7f130201;

    public static int ColorPrimaryDark_FF80AB = 0x7f130202;

    public static int ColorPrimaryDark_FF8A65 = 0x7f130203;

    public static int ColorPrimaryDark_FF8A80 = 0x7f130204;

    public static int ColorPrimaryDark_FF8F00 = 0x7f130205;

    public static int ColorPrimaryDark_FF9100 = 0x7f130206;

    public static int ColorPrimaryDark_FF9800 = 0x7f130207;

    public static int ColorPrimaryDark_FF9E80 = 0x7f130208;

    public static int ColorPrimaryDark_FFA000 = 0x7f130209;

    public static int ColorPrimaryDark_FFA726 = 0x7f13020a;

    public static int ColorPrimaryDark_FFAB00 = 0x7f13020b;

    public static int ColorPrimaryDark_FFAB40 = 0x7f13020c;

    public static int ColorPrimaryDark_FFAB91 = 0x7f13020d;

    public static int ColorPrimaryDark_FFB300 = 0x7f13020e;

    public static int ColorPrimaryDark_FFB74D = 0x7f13020f;

    public static int ColorPrimaryDark_FFC107 = 0x7f130210;

    public static int ColorPrimaryDark_FFC400 = 0x7f130211;

    public static int ColorPrimaryDark_FFCA28 = 0x7f130212;

    public static int ColorPrimaryDark_FFCC80 = 0x7f130213;

    public static int ColorPrimaryDark_FFCCBC = 0x7f130214;

    public static int ColorPrimaryDark_FFCDD2 = 0x7f130215;

    public static int ColorPrimaryDark_FFD180 = 0x7f130216;

    public static int ColorPrimaryDark_FFD54F = 0x7f130217;

    public static int ColorPrimaryDark_FFD600 = 0x7f130218;

    public static int ColorPrimaryDark_FFD740 = 0x7f130219;

    public static int ColorPrimaryDark_FFE082 = 0x7f13021a;

    public static int ColorPrimaryDark_FFE0B2 = 0x7f13021b;

    public static int ColorPrimaryDark_FFE57F = 0x7f13021c;

    public static int ColorPrimaryDark_FFEA00 = 0x7f13021d;

    public static int ColorPrimaryDark_FFEB3B = 0x7f13021e;

    public static int ColorPrimaryDark_FFEBEE = 0x7f13021f;

    public static int ColorPrimaryDark_FFECB3 = 0x7f130220;

    public static int ColorPrimaryDark_FFEE58 = 0x7f130221;

    public static int ColorPrimaryDark_FFF176 = 0x7f130222;

    public static int ColorPrimaryDark_FFF3E0 = 0x7f130223;

    public static int ColorPrimaryDark_FFF59D = 0x7f130224;

    public static int ColorPrimaryDark_FFF8E1 = 0x7f130225;

    public static int ColorPrimaryDark_FFF9C4 = 0x7f130226;

    public static int ColorPrimaryDark_FFFDE7 = 0x7f130227;

    public static int ColorPrimaryDark_FFFF00 = 0x7f130228;

    public static int ColorPrimaryDark_FFFF8D = 0x7f130229;

    public static int ColorPrimary_004D40 = 0x7f13022a;

    public static int ColorPrimary_006064 = 0x7f13022b;

    public static int ColorPrimary_00695C = 0x7f13022c;

    public static int ColorPrimary_00796B = 0x7f13022d;

    public static int ColorPrimary_00838F = 0x7f13022e;

    public static int ColorPrimary_00897B = 0x7f13022f;

    public static int ColorPrimary_0091EA = 0x7f130230;

    public static int ColorPrimary_009688 = 0x7f130231;

    public static int ColorPrimary_0097A7 = 0x7f130232;

    public static int ColorPrimary_00ACC1 = 0x7f130233;

    public static int ColorPrimary_00B0FF = 0x7f130234;

    public static int ColorPrimary_00B8D4 = 0x7f130235;

    public static int ColorPrimary_00BCD4 = 0x7f130236;

    public static int ColorPrimary_00BFA5 = 0x7f130237;

    public static int ColorPrimary_00C853 = 0x7f130238;

    public static int ColorPrimary_00E5FF = 0x7f130239;

    public static int ColorPrimary_00E676 = 0x7f13023a;

    public static int ColorPrimary_01579B = 0x7f13023b;

    public static int ColorPrimary_0277BD = 0x7f13023c;

    public static int ColorPrimary_0288D1 = 0x7f13023d;

    public static int ColorPrimary_039BE5 = 0x7f13023e;

    public static int ColorPrimary_03A9F4 = 0x7f13023f;

    public static int ColorPrimary_0D47A1 = 0x7f130240;

    public static int ColorPrimary_1565C0 = 0x7f130241;

    public static int ColorPrimary_18FFFF = 0x7f130242;

    public static int ColorPrimary_1976D2 = 0x7f130243;

    public static int ColorPrimary_1A237E = 0x7f130244;

    public static int ColorPrimary_1B5E20 = 0x7f130245;

    public static int ColorPrimary_1DE9B6 = 0x7f130246;

    public static int ColorPrimary_1E88E5 = 0x7f130247;

    public static int ColorPrimary_212121 = 0x7f130248;

    public static int ColorPrimary_2196F3 = 0x7f130249;

    public static int ColorPrimary_263238 = 0x7f13024a;

    public static int ColorPrimary_26A69A = 0x7f13024b;

    public static int ColorPrimary_26C6DA = 0x7f13024c;

    public static int ColorPrimary_283593 = 0x7f13024d;

    public static int ColorPrimary_2962FF = 0x7f13024e;

    public static int ColorPrimary_2979FF = 0x7f13024f;

    public static int ColorPrimary_29B6F6 = 0x7f130250;

    public static int ColorPrimary_2E7D32 = 0x7f130251;

    public static int ColorPrimary_303F9F = 0x7f130252;

    public static int ColorPrimary_304FFE = 0x7f130253;

    public static int ColorPrimary_311B92 = 0x7f130254;

    public static int ColorPrimary_33691E = 0x7f130255;

    public static int ColorPrimary_37474F = 0x7f130256;

    public static int ColorPrimary_388E3C = 0x7f130257;

    public static int ColorPrimary_3949AB = 0x7f130258;

    public static int ColorPrimary_3D5AFE = 0x7f130259;

    public static int ColorPrimary_3E2723 = 0x7f13025a;

    public static int ColorPrimary_3F51B5 = 0x7f13025b;

    public static int ColorPrimary_40C4FF = 0x7f13025c;

    public static int ColorPrimary_424242 = 0x7f13025d;

    public static int ColorPrimary_42A5F5 = 0x7f13025e;

    public static int ColorPrimary_43A047 = 0x7f13025f;

    public static int ColorPrimary_448AFF = 0x7f130260;

    public static int ColorPrimary_4527A0 = 0x7f130261;

    public static int ColorPrimary_455A64 = 0x7f130262;

    public static int ColorPrimary_4A148C = 0x7f130263;

    public static int ColorPrimary_4CAF50 = 0x7f130264;

    public static int ColorPrimary_4DB6AC = 0x7f130265;

    public static int ColorPrimary_4DD0E1 = 0x7f130266;

    public static int ColorPrimary_4E342E = 0x7f130267;

    public static int ColorPrimary_4FC3F7 = 0x7f130268;

    public static int ColorPrimary_512DA8 = 0x7f130269;

    public static int ColorPrimary_536DFE = 0x7f13026a;

    public static int ColorPrimary_546E7A = 0x7f13026b;

    public static int ColorPrimary_558B2F = 0x7f13026c;

    public static int ColorPrimary_5C6BC0 = 0x7f13026d;

    public static int ColorPrimary_5D4037 = 0x7f13026e;

    public static int ColorPrimary_5E35B1 = 0x7f13026f;

    public static int ColorPrimary_607D8B = 0x7f130270;

    public static int ColorPrimary_616161 = 0x7f130271;

    public static int ColorPrimary_6200EA = 0x7f130272;

    public static int ColorPrimary_64B5F6 = 0x7f130273;

    public static int ColorPrimary_64DD17 = 0x7f130274;

    public static int ColorPrimary_64FFDA = 0x7f130275;

    public static int ColorPrimary_651FFF = 0x7f130276;

    public static int ColorPrimary_66BB6A = 0x7f130277;

    public static int ColorPrimary_673AB7 = 0x7f130278;

    public static int ColorPrimary_689F38 = 0x7f130279;

    public static int ColorPrimary_69F0AE = 0x7f13027a;

    public static int ColorPrimary_6A1B9A = 0x7f13027b;

    public static int ColorPrimary_6D4C41 = 0x7f13027c;

    public static int ColorPrimary_757575 = 0x7f13027d;

    public static int ColorPrimary_76FF03 = 0x7f13027e;

    public static int ColorPrimary_78909C = 0x7f13027f;

    public static int ColorPrimary_795548 = 0x7f130280;

    public static int ColorPrimary_7986CB = 0x7f130281;

    public static int ColorPrimary_7B1FA2 = 0x7f130282;

    public static int ColorPrimary_7C4DFF = 0x7f130283;

    public static int ColorPrimary_7CB342 = 0x7f130284;

    public static int ColorPrimary_7E57C2 = 0x7f130285;

    public static int ColorPrimary_80CBC4 = 0x7f130286;

    public static int ColorPrimary_80D8FF = 0x7f130287;

    public static int ColorPrimary_80DEEA = 0x7f130288;

    public static int ColorPrimary_81C784 = 0x7f130289;

    public static int ColorPrimary_81D4FA = 0x7f13028a;

    public static int ColorPrimary_827717 = 0x7f13028b;

    public static int ColorPrimary_82B1FF = 0x7f13028c;

    public static int ColorPrimary_84FFFF = 0x7f13028d;

    public static int ColorPrimary_880E4F = 0x7f13028e;

    public static int ColorPrimary_8BC34A = 0x7f13028f;

    public static int ColorPrimary_8C9EFF = 0x7f130290;

    public static int ColorPrimary_8D6E63 = 0x7f130291;

    public static int ColorPrimary_8E24AA = 0x7f130292;

    public static int ColorPrimary_90A4AE = 0x7f130293;

    public static int ColorPrimary_90CAF9 = 0x7f130294;

    public static int ColorPrimary_9575CD = 0x7f130295;

    public static int ColorPrimary_9C27B0 = 0x7f130296;

    public static int ColorPrimary_9CCC65 = 0x7f130297;

    public static int ColorPrimary_9E9D24 = 0x7f130298;

    public static int ColorPrimary_9E9E9E = 0x7f130299;

    public static int ColorPrimary_9FA8DA = 0x7f13029a;

    public static int ColorPrimary_A1887F = 0x7f13029b;

    public static int ColorPrimary_A5D6A7 = 0x7f13029c;

    public static int ColorPrimary_A7FFEB = 0x7f13029d;

    public static int ColorPrimary_AA00FF = 0x7f13029e;

    public static int ColorPrimary_AB47BC = 0x7f13029f;

    public static int ColorPrimary_AD1457 = 0x7f1302a0;

    public static int ColorPrimary_AED581 = 0x7f1302a1;

    public static int ColorPrimary_AEEA00 = 0x7f1302a2;

    public static int ColorPrimary_AFB42B = 0x7f1302a3;

    public static int ColorPrimary_B0BEC5 = 0x7f1302a4;

    public static int ColorPrimary_B2DFDB = 0x7f1302a5;

    public static int ColorPrimary_B2EBF2 = 0x7f1302a6;

    public static int ColorPrimary_B2FF59 = 0x7f1302a7;

    public static int ColorPrimary_B388FF = 0x7f1302a8;

    public static int ColorPrimary_B39DDB = 0x7f1302a9;
  }
}
