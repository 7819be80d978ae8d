/*
 * Holds fixed tables of int values, one public static final array per named group, and does
 * nothing with them itself. A reader picks a table by field name and an entry by its position, so
 * the order inside each array is part of what the table means. Every non-empty array here lists
 * its values in ascending order. Many arrays are empty, several values show up in more than one
 * array, and a few arrays have exactly the same contents.
 */
package com.lorverix.dev.pelteto;

/**
 * Marked final and given only a private constructor, so the class can be neither subclassed nor
 * instantiated; its whole content is the static arrays below, each set up once when the class is
 * initialised.
 */
public final class R$styleable
{
    /**
     * Six entries, reached by index 0 to 5: index 0 gives 2130969211 and index 5 gives 2130969444.
     * Putting a value in the middle would move every later entry up by one, so code that reads
     * index 5 would then get a different value.
     */
    public static final int[] ActionBar = {2130969211, 2130969215, 2130969420, 2130969425, 2130969440, 2130969444};
    /**
     * A zero-length array rather than null, so code that loops over it or reads its length still
     * works and simply finds no entries; any index read throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] attrIds2 = {};
    /**
     * The single value here, 16842931, is also the first entry of attrIds52 and of
     * LinearLayoutCompat_Layout, so the same value can belong to several groups at different
     * positions.
     */
    public static final int[] ActionBarLayout = {16842931};
    public static final int[] ActionMenuItemView = {16843071};
    /**
     * Written as new int[0] where other empty tables use {}; the two forms give the same thing, a
     * distinct zero-length int array.
     */
    public static final int[] ActionMenuView = new int[0];
    public static final int[] ActionMode = {2130968697, 2130968705, 2130968888, 2130969174, 2130969729, 2130969858};
    public static final int[] ActivityChooserView = {2130969082, 2130969218};
    public static final int[] attrIds8 = {};
    /**
     * Has the same six values, in the same order, as attrIds136; they are still two separate array
     * objects, so one can be changed without affecting the other.
     */
    public static final int[] attrIds9 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] attrIds10 = {16842960, 16843161};
    /**
     * Starts with 16843161, which is also the second entry of attrIds10 and the only entry of
     * attrIds137, so one value sits at index 0 in one table and at index 1 in another.
     */
    public static final int[] attrIds11 = {16843161, 16843849, 16843850, 16843851};
    public static final int[] attrIds12 = {};
    public static final int[] attrIds13 = {2130969711, 2130969712, 2130969714, 2130969715};
    public static final int[] attrIds14 = {2130969334, 2130969335};
    public static final int[] attrIds15 = new int[0];
    public static final int[] attrIds16 = {16843033, 2130969701, 2130969844, 2130969845};
    public static final int[] attrIds17 = {16843074, 2130969840, 2130969841, 2130969842};
    public static final int[] attrIds18 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] attrIds19 = {};
    public static final int[] attrIds20 = {};
    public static final int[] attrIds21 = {2130968698, 2130968710, 2130968712, 2130969189, 2130969419, 2130969504, 2130969921};
    public static final int[] attrIds22 = {};
    public static final int[] attrIds23 = {};
    public static final int[] attrIds24 = {16843087, 2130968746, 2130968747, 2130968748};
    public static final int[] attrIds25 = {16842766, 16842901, 16842927, 16843087, 16843088, 2130968749, 2130968750};
    public static final int[] attrIds26 = {16843087, 2130968786, 2130968787, 2130968788, 2130968789, 2130968790};
    public static final int[] attrIds27 = {};
    public static final int[] attrIds28 = {2130969225};
    public static final int[] attrIds29 = {};
    public static final int[] attrIds30 = {2130968673};
    public static final int[] attrIds31 = {2130969582, 2130969663};
    public static final int[] attrIds32 = {};
    /**
     * The ten values run in steps of one from 2130968813 to 2130968822, so entry i equals
     * 2130968813 plus i, for example index 4 gives 2130968817; attrIds37 is a run of eight values
     * built the same way.
     */
    public static final int[] attrIds33 = {2130968813, 2130968814, 2130968815, 2130968816, 2130968817, 2130968818, 2130968819,
            2130968820, 2130968821, 2130968822};
    public static final int[] attrIds34 = {16843016, 2130968824, 2130968825, 2130968826};
    public static final int[] attrIds35 = {};
    public static final int[] attrIds36 = {2130968829, 2130968848, 2130968849, 2130968850, 2130969652, 2130969679, 2130969680};
    public static final int[] attrIds37 = {2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982,
            2130968983};
    public static final int[] attrIds38 = {2130969212, 2130969214, 2130969216};
    public static final int[] attrIds39 = {2130968877, 2130968880};
    public static final int[] attrIds40 = {2130968878, 2130969411, 2130969653};
    public static final int[] attrIds41 = {};
    public static final int[] attrIds42 = {2130969264, 2130969265};
    public static final int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968674, 2130969250};
    public static final int[] CompoundButton = {16843015, 2130968796, 2130968803, 2130968804};
    public static final int[] attrIds45 = {};
    /**
     * The largest table in the class, with 114 entries at indexes 0 to 113. The values in the
     * lower range come first and the 2130968736 and later values follow, which keeps the whole
     * array in ascending order.
     */
    public static final int[] attrIds46 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996,
            16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072,
            16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968736, 2130968737, 2130968738,
            2130968823, 2130968869, 2130968870, 2130968871, 2130968872, 2130968873, 2130968933, 2130968936, 2130968937,
            2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141,
            2130969142, 2130969143, 2130969144, 2130969145, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151,
            2130969257, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273,
            2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282,
            2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291,
            2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300,
            2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309,
            2130969310, 2130969311, 2130969313, 2130969314, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322,
            2130969323, 2130969324, 2130969327, 2130969332, 2130969337};
    public static final int[] attrIds47 = {2130969590, 2130969591, 2130969592, 2130969593};
    public static final int[] attrIds48 = {2130968939, 2130969554};
    public static final int[] attrIds49 = {};
    public static final int[] attrIds50 = {};
    public static final int[] attrIds51 = {2130969249, 2130969716};
    public static final int[] attrIds52 = {16842931, 2130969261, 2130969262, 2130969263, 2130969312, 2130969325, 2130969326};
    public static final int[] attrIds53 = {};
    public static final int[] attrIds54 = {};
    public static final int[] attrIds55 = {2130968891, 2130969056, 2130969092, 2130969180, 2130969671, 2130969677};
    public static final int[] attrIds56 = {2130968751, 2130968752};
    public static final int[] attrIds57 = {};
    public static final int[] attrIds58 = {2130968751};
    public static final int[] attrIds59 = {};
    public static final int[] attrIds60 = {2130969095};
    public static final int[] attrIds61 = {2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160};
    public static final int[] attrIds62 = {};
    public static final int[] attrIds63 = {16843017, 16843264, 2130969165};
    public static final int[] attrIds64 = {16842755, 16842960, 16842961};
    public static final int[] attrIds65 = {16842755, 16842961};
    public static final int[] attrIds66 = {};
    /**
     * Two entries: index 0 is 16843173, which is also the first entry of ColorStateListItem and of
     * attrIds120's neighbour group ColorStateListItem, and index 1 is 16844052.
     */
    public static final int[] GradientColorItem = {16843173, 16844052};
    public static final int[] attrIds68 = {2130969781};
    public static final int[] attrIds69 = {};
    public static final int[] attrIds70 = {2130969519, 2130969521, 2130969522, 2130969525};
    public static final int[] attrIds71 = {};
    public static final int[] attrIds72 = {};
    /**
     * One of three tables in a row (attrIds73 to attrIds75) written with new int[0]; all three
     * have length zero, just like the {} tables around them.
     */
    public static final int[] attrIds73 = new int[0];
    public static final int[] attrIds74 = new int[0];
    public static final int[] attrIds75 = new int[0];
    public static final int[] attrIds76 = {};
    public static final int[] attrIds77 = {};
    public static final int[] attrIds78 = {};
    public static final int[] attrIds79 = {};
    public static final int[] attrIds80 = {2130969346, 2130969349};
    public static final int[] attrIds81 = {};
    public static final int[] LinearLayoutCompat_Layout = {16842931, 16842996, 16842997, 16843137};
    public static final int[] attrIds83 = {2130969209, 2130969213};
    public static final int[] ListPopupWindow = {16843436, 16843437};
    public static final int[] attrIds85 = {2130968700, 2130968701, 2130968702, 2130968703};
    public static final int[] attrIds86 = {2130969388, 2130969389, 2130969390, 2130969391, 2130969392};
    public static final int[] attrIds87 = {16843296};
    public static final int[] attrIds88 = {};
    public static final int[] attrIds89 = {2130968828, 2130969652, 2130969680};
    public static final int[] attrIds90 = {};
    public static final int[] attrIds91 = {};
    public static final int[] attrIds92 = {};
    /**
     * Same two values as the next array, attrIds94; both also share 2130968803 with index 2 of
     * CompoundButton, and 2130969919 with attrIds141.
     */
    public static final int[] attrIds93 = {2130968803, 2130969919};
    public static final int[] attrIds94 = {2130968803, 2130969919};
    public static final int[] attrIds95 = {2130969658, 2130969661};
    public static final int[] attrIds96 = {16843958, 16844159, 2130969347};
    public static final int[] attrIds97 = {16842804, 16844159, 2130969347};
    public static final int[] attrIds98 = {2130968879, 2130969248};
    public static final int[] attrIds99 = {2130969495, 2130969726, 2130969847};
    public static final int[] MenuGroup = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] attrIds101 = {};
    public static final int[] attrIds102 = {};
    public static final int[] attrIds103 = {2130969445, 2130969446, 2130969447, 2130969448, 2130969449, 2130969450};
    public static final int[] attrIds104 = {};
    public static final int[] attrIds105 = {2130969464, 2130969465, 2130969466, 2130969467, 2130969468, 2130969469, 2130969470,
            2130969471};
    public static final int[] attrIds106 = {2130969508, 2130969511};
    public static final int[] attrIds107 = {};
    public static final int[] attrIds108 = {2130968682, 2130968985, 2130969257, 2130969452, 2130969475, 2130969672};
    public static final int[] attrIds109 = {2130969013, 2130969258};
    public static final int[] attrIds110 = {2130969778, 2130969779, 2130969780};
    public static final int[] attrIds111 = {};
    public static final int[] attrIds112 = {2130969173, 2130969434};
    public static final int[] attrIds113 = {};
    public static final int[] attrIds114 = {2130968876, 2130969776};
    public static final int[] attrIds115 = {};
    public static final int[] attrIds116 = {2130969526, 2130969527, 2130969528, 2130969529, 2130969644, 2130969645, 2130969646,
            2130969647, 2130969648, 2130969649, 2130969650, 2130969651, 2130969657, 2130969908, 2130969909, 2130969910,
            2130969911, 2130969912, 2130969913, 2130969914, 2130969915, 2130969929};
    /**
     * Ascending like the other tables: two values from the lower range come before 2130969515, so
     * any value added here has to go in its sorted place to keep that order.
     */
    public static final int[] attrIds117 = {16843126, 16843465, 2130969515};
    public static final int[] attrIds118 = {2130969710};
    public static final int[] attrIds119 = {};
    public static final int[] attrIds120 = {16842972, 16843551, 2130969300, 2130969475, 2130969930};
    public static final int[] attrIds121 = {2130969411};
    public static final int[] attrIds122 = {2130969442, 2130969920};
    public static final int[] attrIds123 = {2130969518, 2130969524};
    public static final int[] attrIds124 = {};
    public static final int[] attrIds125 = {2130969219};
    public static final int[] attrIds126 = {2130968758};
    public static final int[] attrIds127 = {};
    public static final int[] attrIds128 = {2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130968965, 2130968966,
            2130968967, 2130968968, 2130968969};
    public static final int[] attrIds129 = {};
    public static final int[] attrIds130 = {};
    public static final int[] attrIds131 = {2130968696, 2130969217, 2130969530, 2130969531};
    public static final int[] attrIds132 = {2130969684, 2130969685, 2130969686};
    public static final int[] attrIds133 = {};
    public static final int[] attrIds134 = {16842930, 16843126, 16843131, 16843362, 2130969563};
    public static final int[] attrIds135 = {16842960, 2130968938};
    /**
     * Repeats the contents of attrIds9 value for value.
     */
    public static final int[] attrIds136 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] attrIds137 = {16843161};
    public static final int[] attrIds138 = {2130969016};
    public static final int[] attrIds139 = {2130969034, 2130969131, 2130969439, 2130969451};
    public static final int[] attrIds140 = {};
    public static final int[] attrIds141 = {2130969919};
    public static final int[] attrIds142 = {16842754, 16842994, 16843087};
    /**
     * Holds 26 entries: the values count up by one from 2130969739 to 2130969761, then skip
     * 2130969762 and go on from 2130969763 to 2130969765, so from index 23 onward an entry is
     * 2130969740 plus its index rather than 2130969739 plus its index.
     */
    public static final int[] attrIds143 = {2130969739, 2130969740, 2130969741, 2130969742, 2130969743, 2130969744, 2130969745,
            2130969746, 2130969747, 2130969748, 2130969749, 2130969750, 2130969751, 2130969752, 2130969753, 2130969754,
            2130969755, 2130969756, 2130969757, 2130969758, 2130969759, 2130969760, 2130969761, 2130969763, 2130969764,
            2130969765};
    public static final int[] attrIds144 = {2130968672, 2130969766, 2130969767, 2130969768, 2130969769, 2130969770, 2130969771,
            2130969772, 2130969773, 2130969774, 2130969775};
    public static final int[] attrIds145 = {};
    public static final int[] attrIds146 = {};
    public static final int[] attrIds147 = {2130969814};
    public static final int[] attrIds148 = {};
    public static final int[] attrIds149 = {16842804, 2130969070, 2130969071};
    public static final int[] attrIds150 = {2130968577, 2130968580};
    public static final int[] attrIds151 = {};
    public static final int[] attrIds152 = {16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968707};
    public static final int[] attrIds153 = {};
    public static final int[] attrIds154 = {};
    public static final int[] attrIds155 = {2130968938, 2130969597, 2130969598, 2130969599, 2130969600};
    public static final int[] attrIds156 = {16842752, 16842970, 2130969520, 2130969523, 2130969826};
    public static final int[] attrIds157 = {16842964, 2130968707, 2130968708};
    public static final int[] attrIds158 = {16842948};
    public static final int[] attrIds159 = {16842960, 16842994, 16842995};
    public static final int[] attrIds160 = {};
    /**
     * These three tables (attrIds161 to attrIds163) mix values from the same narrow span,
     * 2130968918 to 2130968931, with no value used in more than one of them; each table is still
     * sorted on its own.
     */
    public static final int[] attrIds161 = {2130968918, 2130968920, 2130968921, 2130968927, 2130968928, 2130968930};
    public static final int[] attrIds162 = {2130968919, 2130968923, 2130968924, 2130968925, 2130968926, 2130968931};
    public static final int[] attrIds163 = {2130968922, 2130968929};
    /**
     * The last table holds the single value 2130968933, which is also entry 34 of attrIds46.
     */
    public static final int[] attrIds164 = {2130968933};

    /**
     * Private, with an empty body, only to stop instances from being made; nothing in the class
     * needs an object.
     */
    private R$styleable() {}
}
