/*
 * Holds a fixed catalogue of int arrays as public static constants, with no behaviour of its own.
 * The arrays are declared without initialisers, and one static block fills all of them. The JVM
 * runs that block once, on the first read of any field, because array fields are not compile-time
 * constants and cannot be inlined into callers. Nothing here indexes, merges or checks the arrays.
 * Every non-empty array lists its values in strictly ascending order, drawn from a band near 16.8
 * million and a band near 2.13 billion, with lower-band values always first.
 */
package com.dratetia.textsticker;

/**
 * Being final stops subclassing, and the private constructor stops instantiation, so the static
 * fields are the only way in.
 */
public final class R$styleable {
  /**
   * Declarations run in text order of the names, so attrIds1 is followed by attrIds10 and
   * attrIds100, while the static block assigns in numeric order; the mismatch is harmless because
   * no assignment reads another field. The final modifier fixes only the reference: the elements
   * of each array can still be written, and since every caller reads the same array object, such a
   * write is seen by all of them.
   */
  public static final int[] attrIds1;
  public static final int[] attrIds10;
  public static final int[] attrIds100;
  public static final int[] attrIds101;
  public static final int[] attrIds102;
  public static final int[] attrIds103;
  public static final int[] attrIds104;
  public static final int[] attrIds105;
  public static final int[] attrIds106;
  public static final int[] attrIds107;
  public static final int[] attrIds108;
  public static final int[] attrIds109;

  /**
   * Like every field here, this stays null only until the static block reaches its assignment,
   * which completes before any outside read can observe the field.
   */
  public static final int[] attrIds11;

  public static final int[] attrIds110;

  public static final int[] attrIds111;

  public static final int[] attrIds112;

  public static final int[] attrIds113;

  public static final int[] attrIds114;

  public static final int[] attrIds115;

  public static final int[] attrIds116;

  public static final int[] attrIds117;

  public static final int[] attrIds118;

  public static final int[] attrIds119;

  public static final int[] attrIds12;

  public static final int[] attrIds120;

  public static final int[] attrIds121;

  public static final int[] attrIds122;

  public static final int[] attrIds123;

  public static final int[] attrIds124;

  public static final int[] attrIds125;

  public static final int[] attrIds126;

  public static final int[] attrIds127;

  public static final int[] attrIds128;

  public static final int[] attrIds129;

  public static final int[] attrIds13;

  public static final int[] attrIds130;

  public static final int[] attrIds131;

  public static final int[] attrIds132;

  public static final int[] attrIds133;

  public static final int[] attrIds134;

  public static final int[] attrIds135;

  public static final int[] attrIds136;

  public static final int[] attrIds137;

  public static final int[] attrIds138;

  public static final int[] attrIds139;

  public static final int[] attrIds14;

  public static final int[] attrIds140;

  public static final int[] attrIds141;

  public static final int[] attrIds142;

  public static final int[] attrIds143;

  public static final int[] attrIds144;

  public static final int[] attrIds145;

  public static final int[] attrIds146;

  public static final int[] attrIds147;

  public static final int[] attrIds15;

  public static final int[] attrIds16;

  public static final int[] attrIds17;

  public static final int[] attrIds18;

  public static final int[] attrIds19;

  public static final int[] attrIds2;

  public static final int[] attrIds20;

  public static final int[] attrIds21;

  public static final int[] attrIds22;

  public static final int[] attrIds23;

  public static final int[] attrIds24;

  public static final int[] attrIds25;

  public static final int[] attrIds26;

  public static final int[] attrIds27;

  public static final int[] attrIds28;

  public static final int[] attrIds29;

  public static final int[] attrIds3;

  public static final int[] attrIds30;

  public static final int[] attrIds31;

  public static final int[] attrIds32;

  public static final int[] attrIds33;

  public static final int[] attrIds34;

  public static final int[] attrIds35;

  public static final int[] attrIds36;

  public static final int[] attrIds37;

  public static final int[] attrIds38;

  public static final int[] attrIds39;

  public static final int[] attrIds4;

  public static final int[] attrIds40;

  public static final int[] attrIds41;

  public static final int[] attrIds42;

  public static final int[] attrIds43;

  public static final int[] attrIds44;

  public static final int[] attrIds45;

  public static final int[] attrIds46;

  public static final int[] attrIds47;

  public static final int[] attrIds48;

  public static final int[] attrIds49;

  public static final int[] attrIds5;

  public static final int[] attrIds50;

  public static final int[] attrIds51;

  public static final int[] attrIds52;

  public static final int[] attrIds53;

  public static final int[] attrIds54;

  public static final int[] attrIds55;

  public static final int[] attrIds56;

  public static final int[] attrIds57;

  public static final int[] attrIds58;

  public static final int[] attrIds59;

  public static final int[] attrIds6;

  public static final int[] attrIds60;

  public static final int[] attrIds61;

  public static final int[] attrIds62;

  public static final int[] attrIds63;

  public static final int[] attrIds64;

  public static final int[] attrIds65;

  public static final int[] attrIds66;

  public static final int[] attrIds67;

  public static final int[] attrIds68;

  public static final int[] attrIds69;

  public static final int[] attrIds7;

  public static final int[] attrIds70;

  public static final int[] attrIds71;

  public static final int[] attrIds72;

  public static final int[] attrIds73;

  public static final int[] attrIds74;

  public static final int[] attrIds75;

  public static final int[] attrIds76;

  public static final int[] attrIds77;

  public static final int[] attrIds78;

  public static final int[] attrIds79;

  public static final int[] attrIds8;

  public static final int[] attrIds80;

  public static final int[] attrIds81;

  public static final int[] attrIds82;

  public static final int[] attrIds83;

  public static final int[] attrIds84;

  public static final int[] attrIds85;

  public static final int[] attrIds86;

  public static final int[] attrIds87;

  public static final int[] attrIds88;

  public static final int[] attrIds89;

  public static final int[] attrIds9;

  public static final int[] attrIds90;

  public static final int[] attrIds91;

  public static final int[] attrIds92;

  public static final int[] attrIds93;

  public static final int[] attrIds94;

  public static final int[] attrIds95;

  public static final int[] attrIds96;

  public static final int[] attrIds97;

  public static final int[] attrIds98;

  public static final int[] attrIds99;

  /**
   * The attrIdsSet fields form three runs of 26 consecutive numbers: 79 to 104, 131 to 156 and 183
   * to 208. A Set field and the attrIds field with the same number are distinct and hold different
   * contents. For example, attrIdsSet79 has five entries while attrIds79 has four.
   */
  public static final int[] attrIdsSet79;

  public static final int[] attrIdsSet80;

  public static final int[] attrIdsSet81;

  public static final int[] attrIdsSet82;

  public static final int[] attrIdsSet83;

  public static final int[] attrIdsSet84;

  public static final int[] attrIdsSet85;

  public static final int[] attrIdsSet86;

  public static final int[] attrIdsSet87;
  
  public static final int[] attrIdsSet88;
  
  public static final int[] attrIdsSet89;
  
  public static final int[] attrIdsSet90;
  
  public static final int[] attrIdsSet91;
  
  public static final int[] attrIdsSet92;
  
  public static final int[] attrIdsSet93;
  
  public static final int[] attrIdsSet94;
  
  public static final int[] attrIdsSet95;
  
  public static final int[] attrIdsSet96;
  
  public static final int[] attrIdsSet97;
  
  public static final int[] attrIdsSet98;
  
  public static final int[] attrIdsSet99;
  
  public static final int[] attrIdsSet100;
  
  public static final int[] attrIdsSet101;
  
  public static final int[] attrIdsSet102;
  
  public static final int[] attrIdsSet103;
  
  public static final int[] attrIdsSet104;

  /**
   * Second run of attrIdsSet fields, assigned in the static block right after attrIds147 and
   * before attrIds105.
   */
  public static final int[] attrIdsSet131;

  public static final int[] attrIdsSet132;

  public static final int[] attrIdsSet133;

  public static final int[] attrIdsSet134;

  public static final int[] attrIdsSet135;

  public static final int[] attrIdsSet136;

  public static final int[] attrIdsSet137;

  public static final int[] attrIdsSet138;

  public static final int[] attrIdsSet139;

  public static final int[] attrIdsSet140;

  public static final int[] attrIdsSet141;

  public static final int[] attrIdsSet142;

  public static final int[] attrIdsSet143;

  public static final int[] attrIdsSet144;

  public static final int[] attrIdsSet145;

  public static final int[] attrIdsSet146;

  public static final int[] attrIdsSet147;

  public static final int[] attrIdsSet148;

  public static final int[] attrIdsSet149;

  public static final int[] attrIdsSet150;

  public static final int[] attrIdsSet151;

  public static final int[] attrIdsSet152;

  public static final int[] attrIdsSet153;

  public static final int[] attrIdsSet154;

  public static final int[] attrIdsSet155;

  public static final int[] attrIdsSet156;

  /**
   * Third run of attrIdsSet fields, assigned at the very end of the static block after attrIds130.
   */
  public static final int[] attrIdsSet183;

  public static final int[] attrIdsSet184;

  public static final int[] attrIdsSet185;

  public static final int[] attrIdsSet186;

  public static final int[] attrIdsSet187;

  public static final int[] attrIdsSet188;

  public static final int[] attrIdsSet189;

  public static final int[] attrIdsSet190;

  public static final int[] attrIdsSet191;

  public static final int[] attrIdsSet192;

  public static final int[] attrIdsSet193;

  public static final int[] attrIdsSet194;

  public static final int[] attrIdsSet195;

  public static final int[] attrIdsSet196;

  public static final int[] attrIdsSet197;

  public static final int[] attrIdsSet198;

  public static final int[] attrIdsSet199;

  public static final int[] attrIdsSet200;

  public static final int[] attrIdsSet201;

  public static final int[] attrIdsSet202;

  public static final int[] attrIdsSet203;

  public static final int[] attrIdsSet204;

  public static final int[] attrIdsSet205;

  public static final int[] attrIdsSet206;

  public static final int[] attrIdsSet207;

  public static final int[] attrIdsSet208;

  static {
    // attrIds1 has six upper-band values, so indexes 0 to 5 are valid and index 6 throws
    // ArrayIndexOutOfBoundsException. Its third value, 2130969420, is also the sole entry of
    // attrIdsSet81.
    attrIds1 = new int[] { 2130969211, 2130969215, 2130969420, 2130969425, 2130969440, 2130969444 };
    // Empty braces give a zero-length array, not null. A for-each loop over it runs zero times,
    // length is 0, and any index access throws.
    attrIds2 = new int[] {  };
    // Single lower-band value. The same value opens attrIds73 and attrIds91, so a search for it
    // matches all three arrays.
    attrIds3 = new int[] { 16842931 };
    // This single value also sits at index 16 of attrIds67 and index 3 of attrIdsSet192.
    attrIds4 = new int[] { 16843071 };
    // new int[0] and new int[] {} are equivalent. Each builds its own zero-length array, so
    // comparing two empty fields with == is false even though Arrays.equals is true.
    attrIds5 = new int[0];
    attrIds6 = new int[] { 2130968697, 2130968705, 2130968888, 2130969174, 2130969729, 2130969858 };
    attrIds7 = new int[] { 2130969082, 2130969218 };
    attrIds8 = new int[] { 2130968618, 2130968620 };
    // A mixed array: one lower-band value at index 0, then four upper-band values. Index 0 is the
    // only position holding a lower-band value.
    attrIds9 = new int[] { 16842755, 2130968581, 2130969007, 2130969008, 2130969777 };
    attrIds10 = new int[] { 2130968677 };
    attrIds11 = new int[] { 2130968624, 2130968625, 2130968626 };
    attrIds12 = new int[] {  };
    // Same six values in the same order as attrIds123, but a separate array, so == is false,
    // Arrays.equals is true, and writing into one leaves the other unchanged.
    attrIds13 = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
    attrIds14 = new int[] { 16842960, 16843161 };
    attrIds15 = new int[] { 16843161, 16843849, 16843850, 16843851 };
    attrIds16 = new int[] {  };
    attrIds17 = new int[] { 2130969711, 2130969712, 2130969714, 2130969715 };
    attrIds18 = new int[] { 2130969334, 2130969335 };
    attrIds19 = new int[0];
    attrIds20 = new int[] { 16843033, 2130969701, 2130969844, 2130969845 };
    attrIds21 = new int[] { 16843074, 2130969840, 2130969841, 2130969842 };
    attrIds22 = new int[] { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };
    attrIds23 = new int[] {  };
    attrIds24 = new int[] {  };
    // The lone value 2130968644 also appears inside both attrIds28 and attrIds30.
    attrIds25 = new int[] { 2130968644 };
    attrIds26 = new int[] {  };
    attrIds27 = new int[] {  };
    
    // Contains 30 values, all of which also appear in attrIds30. attrIds30 adds four more:
    // 2130968629, 2130968632, 2130968656 and 2130968658. For example, 2130968630 is at index 2
    // here but index 3 in attrIds30.
    attrIds28 = new int[] {  2130968627, 2130968628, 2130968630, 2130968633, 2130968634, 2130968635, 2130968636, 2130968637, 2130968638, 2130968639, 2130968640, 2130968641, 2130968642, 2130968643, 2130968644, 2130968645, 2130968646, 2130968647, 2130968648, 2130968649, 2130968650, 2130968655, 2130968657, 2130968659, 2130968660, 2130968661, 2130968662, 2130968663, 2130968664, 2130968665 };
    attrIds29 = new int[] {  };
    // With 34 entries, a position in this array does not line up with the same position in
    // attrIds28 once the first extra value, at index 2, is passed.
    attrIds30 = new int[] { 2130968627, 2130968628, 2130968629, 2130968630, 2130968632, 2130968633, 2130968634, 2130968635, 2130968636, 2130968637, 2130968638, 2130968639, 2130968640, 2130968641, 2130968642, 2130968643, 2130968644, 2130968645, 2130968646, 2130968647, 2130968648, 2130968649, 2130968650, 2130968655, 2130968656, 2130968657, 2130968658, 2130968659, 2130968660, 2130968661, 2130968662, 2130968663, 2130968664, 2130968665 };
    attrIds31 = new int[] {  };
    attrIds32 = new int[] { 2130968698, 2130968710, 2130968712, 2130969189, 2130969419, 2130969504, 2130969921 };
    // Twenty-two consecutive values, 2130968713 through 2130968734, so the value at index i is
    // 2130968713 + i.
    attrIds33 = new int[] { 2130968713, 2130968714, 2130968715, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968728, 2130968729, 2130968730, 2130968731, 2130968732, 2130968733, 2130968734 };
    // Nine consecutive values from 2130968857 to 2130968865, so index 8 holds the largest.
    attrIds34 = new int[] { 2130968857, 2130968858, 2130968859, 2130968860, 2130968861, 2130968862, 2130968863, 2130968864, 2130968865 };
    attrIds35 = new int[] {  };
    attrIds36 = new int[] {  };
    attrIds37 = new int[] { 16843087, 2130968746, 2130968747, 2130968748 };
    attrIds38 = new int[] { 16842766, 16842901, 16842927, 16843087, 16843088, 2130968749, 2130968750 };
    attrIds39 = new int[] { 16843087, 2130968786, 2130968787, 2130968788, 2130968789, 2130968790 };
    attrIds40 = new int[] {  };
    attrIds41 = new int[] { 2130969225 };
    attrIds42 = new int[] {  };
    attrIds43 = new int[] { 2130968709, 2130969024, 2130969506, 2130969585, 2130969655, 2130969656 };
    attrIds44 = new int[] { 2130969435, 2130969436 };
    attrIds45 = new int[] { 2130968673 };
    attrIds46 = new int[] { 2130969582, 2130969663 };
    // attrIds47 to attrIds51 and attrIds53 hold the same six values, while attrIds52 between them
    // is empty. Each new expression allocates its own array, so there are six independent copies.
    attrIds47 = new int[] { 2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969682 };
    attrIds48 = new int[] { 2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969682 };
    attrIds49 = new int[] { 2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969682 };
    attrIds50 = new int[] { 2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969682 };
    attrIds51 = new int[] { 2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969682 };
    attrIds52 = new int[] {  };
    attrIds53 = new int[] { 2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969682 };
    
    // Ten consecutive values, 2130968813 to 2130968822, so the entry at index i is 2130968813 + i.
    attrIds54 = new int[] {2130968813, 2130968814, 2130968815, 2130968816, 2130968817, 2130968818, 2130968819, 2130968820, 2130968821, 2130968822 };
    attrIds55 = new int[] { 16843016, 2130968824, 2130968825, 2130968826 };
    attrIds56 = new int[] {  };
    attrIds57 = new int[] { 2130968829, 2130968848, 2130968849, 2130968850, 2130969652, 2130969679, 2130969680 };
    attrIds58 = new int[] { 2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983 };
    attrIds59 = new int[] { 2130969212, 2130969214, 2130969216 };
    attrIds60 = new int[] { 2130968877, 2130968880 };
    attrIds61 = new int[] { 2130968878, 2130969411, 2130969653 };
    attrIds62 = new int[] {  };
    attrIds63 = new int[] { 2130969264, 2130969265 };
    attrIds64 = new int[] { 16843173, 16843551, 16844359, 2130968674, 2130969250 };
    attrIds65 = new int[] { 16843015, 2130968796, 2130968803, 2130968804 };
    attrIds66 = new int[] {  };
    
    // The largest array in the class. It starts with 25 lower-band values, indexes 0 to 24, ending
    // at 16844092, and the first upper-band value, 2130968736, sits at index 25. Some of its
    // values recur in smaller arrays, such as 2130968933 in attrIdsSet205 and 2130969300 in
    // attrIdsSet151.
    attrIds67 = new int[] { 16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968736, 2130968737, 2130968738, 2130968823, 2130968869, 2130968870, 2130968871, 2130968872, 2130968873, 2130968933, 2130968936, 2130968937, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969257, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969313, 2130969314, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969327, 2130969332, 2130969337 };
    attrIds68 = new int[] { 2130969590, 2130969591, 2130969592, 2130969593 };
    attrIds69 = new int[] { 2130968939, 2130969554 };
    attrIds70 = new int[] {  };
    attrIds71 = new int[] {  };
    attrIds72 = new int[] { 2130969249, 2130969716 };
    attrIds73 = new int[] { 16842931, 2130969261, 2130969262, 2130969263, 2130969312, 2130969325, 2130969326 };
    attrIds74 = new int[] {  };
    attrIds75 = new int[] {  };
    attrIds76 = new int[] {  };
    attrIds77 = new int[] {  };
    attrIds78 = new int[] {  };
    
    // The first attrIdsSet run is assigned here, between attrIds78 and attrIds79. The interleaving
    // has no effect because every assignment is independent.
    attrIdsSet79 = new int[] { 2130969514, 2130969719, 2130969720, 2130969721, 2130969722 };
    attrIdsSet80 = new int[] {  };
    attrIdsSet81 = new int[] {  2130969420 };
    // Same lone value as attrIdsSet99. It also opens attrIds9, attrIdsSet97, attrIdsSet98 and
    // attrIdsSet134, but each of these is a separate array.
    attrIdsSet82 = new int[] {16842755};
    // Its second value, 2130969645, is also an entry of attrIdsSet146.
    attrIdsSet83 = new int[] {2130969502, 2130969645 };
    attrIdsSet84 = new int[] { };
    attrIdsSet85 = new int[] { 2130969056 };
    // Contains 2130969056, the sole value of attrIdsSet85, at index 1.
    attrIdsSet86 = new int[] { 2130968891, 2130969056, 2130969092, 2130969180, 2130969671, 2130969677 };
    // attrIdsSet91 holds only this array's first value, 2130968751, as a separate one-element
    // array.
    attrIdsSet87 = new int[] { 2130968751, 2130968752 };
    attrIdsSet88 = new int[] {  };
    attrIdsSet89 = new int[] {  };
    attrIdsSet90 = new int[] {  };
    attrIdsSet91 = new int[] {2130968751 };
    attrIdsSet92 = new int[] { };
    attrIdsSet93 = new int[] { 2130969095 };
    // Seven consecutive values, 2130969154 to 2130969160.
    attrIdsSet94 = new int[] { 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160 };
    attrIdsSet95 = new int[] { };
    attrIdsSet96 = new int[] { 16843017, 16843264, 2130969165 };
    // attrIdsSet98 equals this array minus its middle value, 16842960. The value 16842961 is
    // therefore at index 2 here but at index 1 there.
    attrIdsSet97 = new int[] { 16842755, 16842960, 16842961 };
    attrIdsSet98 = new int[] { 16842755, 16842961 };
    attrIdsSet99 = new int[] { 16842755 };
    attrIdsSet100 = new int[] {  };
    attrIdsSet101 = new int[] {  };
    attrIdsSet102 = new int[] { 16843173, 16844052 };
    attrIdsSet103 = new int[] { 2130969781 };
    attrIdsSet104 = new int[] {  };
    
    // Assignment resumes with attrIds79 after the first attrIdsSet run.
    attrIds79 = new int[] {  2130969519, 2130969521, 2130969522, 2130969525 };
    attrIds80 = new int[] {  };
    
    
    attrIds81 = new int[] {  };
    // attrIds82 to attrIds84 use the new int[0] form, which behaves the same as the empty-brace
    // arrays around them.
    attrIds82 = new int[0];
    attrIds83 = new int[0];
    attrIds84 = new int[0];
    attrIds85 = new int[] {  };
    attrIds86 = new int[] {  };
    attrIds87 = new int[] {  };
    attrIds88 = new int[] {  };
    attrIds89 = new int[] { 2130969346, 2130969349 };
    attrIds90 = new int[] {  };
    attrIds91 = new int[] { 16842931, 16842996, 16842997, 16843137 };
    attrIds92 = new int[] { 2130969209, 2130969213 };
    attrIds93 = new int[] { 16843436, 16843437 };
    attrIds94 = new int[] { 2130968866, 2130969202, 2130969203 };
    // Nineteen consecutive values, 2130969369 to 2130969387.
    attrIds95 = new int[] { 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969384, 2130969385, 2130969386, 2130969387 };
    attrIds96 = new int[] { 2130968700, 2130968701, 2130968702, 2130968703 };
    attrIds97 = new int[] { 2130969388, 2130969389, 2130969390, 2130969391, 2130969392 };
    attrIds98 = new int[] { 16843296 };
    attrIds99 = new int[] {  };
    // Shares 2130969652 and 2130969680 with attrIds57, but its first value, 2130968828, appears in
    // neither attrIds57 nor any other array here.
    attrIds100 = new int[] { 2130968828, 2130969652, 2130969680 };
    attrIds101 = new int[] {  };
    attrIds102 = new int[] {  };
    attrIds103 = new int[] {  };
    // Same two values as attrIds131. 2130968803 also occurs in attrIds65, and 2130969919 is the
    // single entry of attrIds129.
    attrIds104 = new int[] {  2130968803, 2130969919 };
    
    attrIds131 = new int[] { 2130968803, 2130969919 };
    // Nine consecutive values, 2130969481 to 2130969489.
    attrIds132 = new int[] { 2130969481, 2130969482, 2130969483, 2130969484, 2130969485, 2130969486, 2130969487, 2130969488, 2130969489 };
    attrIds133 = new int[] { 2130969658, 2130969661 };
    // Differs from attrIds135 only in its first entry; the values at indexes 1 and 2 are the same
    // in both.
    attrIds134 = new int[] { 16843958, 16844159, 2130969347 };
    attrIds135 = new int[] { 16842804, 16844159, 2130969347 };
    attrIds136 = new int[] { 2130968879, 2130969248 };
    attrIds137 = new int[] { 2130969495, 2130969726, 2130969847 };
    attrIds138 = new int[] { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
    attrIds139 = new int[] {  };
    attrIds140 = new int[] {  };
    attrIds141 = new int[] { 2130969191, 2130969491, 2130969610, 2130969675, 2130969676 };
    attrIds142 = new int[] { 2130969445, 2130969446, 2130969447, 2130969448, 2130969449, 2130969450 };
    attrIds143 = new int[] {  };
    attrIds144 = new int[] { 2130969464, 2130969465, 2130969466, 2130969467, 2130969468, 2130969469, 2130969470, 2130969471 };
    attrIds145 = new int[] { 2130969508, 2130969511 };
    attrIds146 = new int[] {  };
    attrIds147 = new int[] { 2130968682, 2130968985, 2130969257, 2130969452, 2130969475, 2130969672 };
    
    // The second attrIdsSet run is assigned between attrIds147 and attrIds105, so the attrIds
    // numbering resumes after it.
    attrIdsSet131 = new int[] { 2130969013, 2130969258 };
    attrIdsSet132 = new int[] { 2130969778, 2130969779, 2130969780 };
    attrIdsSet133 = new int[] {  };
    attrIdsSet134 = new int[] { 16842755, 16843245, 2130968684, 2130969503 };
    attrIdsSet135 = new int[] { 16844014,  2130968581, 2130969438, 2130969917 };
    attrIdsSet136 = new int[] { 2130969704 };
    attrIdsSet137 = new int[] { 2130969492 };
    attrIdsSet138 = new int[] { 2130969014 };
    attrIdsSet139 = new int[] { 2130969170 };
    attrIdsSet140 = new int[] {  };
    attrIdsSet141 = new int[] { 2130969173, 2130969434 };
    attrIdsSet142 = new int[] {  };
    attrIdsSet143 = new int[] { 16842753, 16842960, 2130969629 };
    attrIdsSet144 = new int[] { 2130968876, 2130969776 };
    attrIdsSet145 = new int[] {  };
    // Twenty-two entries in four blocks: 2130969526 to 2130969529, 2130969644 to 2130969651, the
    // lone 2130969657, 2130969908 to 2130969915, and a final 2130969929.
    attrIdsSet146 = new int[] { 2130969526, 2130969527, 2130969528, 2130969529, 2130969644, 2130969645, 2130969646, 2130969647, 2130969648, 2130969649, 2130969650, 2130969651, 2130969657, 2130969908, 2130969909, 2130969910, 2130969911, 2130969912, 2130969913, 2130969914, 2130969915, 2130969929 };
    attrIdsSet147 = new int[] {16843126, 16843465, 2130969515 };
    attrIdsSet148 = new int[] { 2130969710 };
    attrIdsSet149 = new int[] {  };
    attrIdsSet150 = new int[] { 16842901, 16842904 };
    attrIdsSet151 = new int[] { 16842972, 16843551, 2130969300, 2130969475, 2130969930 };
    attrIdsSet152 = new int[] { 2130969411 };
    attrIdsSet153 = new int[] { 2130969442, 2130969920 };
    attrIdsSet154 = new int[] { 2130969594, 2130969595 };
    attrIdsSet155 = new int[] { 2130969583 };
    attrIdsSet156 = new int[] { 2130969518, 2130969524 };
    
    // attrIds105 to attrIds130 are assigned only after the second attrIdsSet run, although they
    // are declared among the other attrIds fields.
    attrIds105 = new int[] {  };
    attrIds106 = new int[] { 2130968958 };
    attrIds107 = new int[] { 2130969219 };
    attrIds108 = new int[] { 2130968758 };
    attrIds109 = new int[] {  };
    
    
    // Ten values counting up from 2130968959 but skipping 2130968964. The entries from index 5
    // onward are therefore one larger than a plain offset from the first value would give.
    attrIds110 = new int[] {  2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130968965, 2130968966, 2130968967, 2130968968, 2130968969 };
    attrIds111 = new int[] {  };
    
    attrIds112 = new int[] { 2130968800, 2130968913, 2130969632 };
    attrIds113 = new int[] { };
    attrIds114 = new int[] { };
    attrIds115 = new int[] { 2130968696, 2130969217, 2130969530, 2130969531 };
    attrIds116 = new int[] {2130969684, 2130969685, 2130969686 };
    attrIds117 = new int[] {  };
    
    attrIds118 = new int[] {   16842930, 16843126, 16843131, 16843362, 2130969563 };
    attrIds119 = new int[] {  2130969571, 2130969639, 2130969640 };
    
    
    // The last four values, 2130969691 to 2130969694, are exactly the last four of attrIds121.
    // Only the leading entries differ: three here and one there.
    attrIds120 = new int[] {  2130968874, 2130969118, 2130969119, 2130969691, 2130969692, 2130969693, 2130969694 };
    attrIds121 = new int[] { 2130969548, 2130969691, 2130969692, 2130969693, 2130969694 };
    attrIds122 = new int[] { 16842960, 2130968938 };
    
    attrIds123 = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
    attrIds124 = new int[] { 16843161 };
    attrIds125 = new int[] { 2130969016 };
    attrIds126 = new int[] { 2130969734 };
    attrIds127 = new int[] { 2130969034, 2130969131, 2130969439, 2130969451 };
    attrIds128 = new int[] {  };
	attrIds129 = new int[] {2130969919};
    
// The last attrIds assignment; the block then turns to the third attrIdsSet run.
attrIds130 = new int[] {16842754, 16842994, 16843087 };
    
// Twenty-six values counting up from 2130969739 with one gap at 2130969762. Up to index 22 the
// entry is 2130969739 + i, and from index 23 on it is 2130969740 + i.
attrIdsSet183 = new int[] {2130969739, 2130969740, 2130969741, 2130969742, 2130969743, 2130969744, 2130969745, 2130969746, 2130969747, 2130969748, 2130969749, 2130969750, 2130969751, 2130969752, 2130969753, 2130969754, 2130969755, 2130969756, 2130969757, 2130969758, 2130969759, 2130969760, 2130969761, 2130969763, 2130969764, 2130969765 };
	// One value, 2130968672, followed by ten consecutive values from 2130969766 to 2130969775.
	attrIdsSet184 = new int[] {2130968672, 2130969766, 2130969767, 2130969768, 2130969769, 2130969770, 2130969771, 2130969772, 2130969773, 2130969774, 2130969775 };
	
	attrIdsSet185 = new int[] {  };
	attrIdsSet186 = new int[] {  };
	attrIdsSet187 = new int[] {2130969814 };
	attrIdsSet188 = new int[] {  };
	attrIdsSet189 = new int[] {16842804, 2130969070, 2130969071 };
	
	attrIdsSet190 = new int[] {2130968577, 2130968580 };
	attrIdsSet191 = new int[] {  };
	// Seven entries, six from the lower band, so the first upper-band value is at index 6.
	attrIdsSet192 = new int[] { 16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968707 };
	
	attrIdsSet193 = new int[] {  };
	attrIdsSet194 = new int[] {  };
	attrIdsSet195 = new int[] {2130968938, 2130969597, 2130969598, 2130969599, 2130969600 };
	attrIdsSet196 = new int[] {  2130969061, 2130969928 };
	attrIdsSet197 = new int[] { 16842752, 16842970, 2130969520, 2130969523, 2130969826 };
	attrIdsSet198 = new int[] { 16842964, 2130968707, 2130968708 };
	
	attrIdsSet199 = new int[] {16842948};
	attrIdsSet200 = new int[] { 16842960, 16842994, 16842995 };
	attrIdsSet201 = new int[] {  };
	// attrIdsSet202, attrIdsSet203 and attrIdsSet204 together cover every value from 2130968918 to
	// 2130968931 exactly once, with no value in two of them.
	attrIdsSet202 = new int[] { 2130968918, 2130968920, 2130968921, 2130968927, 2130968928, 2130968930 };
	attrIdsSet203 = new int[] { 2130968919, 2130968923, 2130968924, 2130968925, 2130968926, 2130968931 };
	attrIdsSet204 = new int[] { 2130968922, 2130968929 };
	// The lone value 2130968933 is also in attrIds67.
	attrIdsSet205 = new int[] { 2130968933 };
	// attrIdsSet206, attrIdsSet208 and attrIdsSet207 together cover 2130969888 to 2130969907 with
	// no gap or overlap: 888 to 890 here, 891 to 900 and 905 to 907 in attrIdsSet208, and 901 to
	// 904 in attrIdsSet207.
	attrIdsSet206 = new int[] { 2130969888, 2130969889, 2130969890 };
	attrIdsSet207 = new int[] { 2130969901, 2130969902, 2130969903, 2130969904 };
	attrIdsSet208 = new int[] {2130969891, 2130969892, 2130969893, 2130969894, 2130969895, 2130969896, 2130969897, 2130969898, 2130969899, 2130969900, 2130969905, 2130969906, 2130969907};
	
  }

  /**
   * Private and empty, so no instance can be created from outside, and the class holds no instance
   * state.
   */
  private R$styleable() {}
}
