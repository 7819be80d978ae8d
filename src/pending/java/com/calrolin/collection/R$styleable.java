/*
 * Holds a fixed set of integer arrays as public static constants, each created once when the class
 * is initialized and read as R$styleable.Name. Nothing in the class computes or changes them: a
 * caller takes an array and reads its elements by index, so the position of a value inside its
 * array carries meaning, not just the value. Many arrays are zero-length, and a few have identical
 * contents while staying separate objects. Every field is static and the constructor is private,
 * so the class is only ever used through its fields.
 */
package com.calrolin.collection;

/**
 * Declared final, so no subclass can add or hide fields; together with the private constructor at
 * the bottom, no instance ever exists.
 */
public final class R$styleable {
    /**
     * Six values in ascending order. Index 0 holds 2130969211 and index 5 holds 2130969444, so the
     * length is 6 and indices 0 through 5 are valid.
     */
    public static final int[] Attrs000 = {2130969211, 2130969215, 2130969420, 2130969425, 2130969440, 2130969444};
    /**
     * Zero-length array: its length is 0, so any index, even 0, throws
     * ArrayIndexOutOfBoundsException, and a for-each loop over it runs no times.
     */
    public static final int[] Attrs001 = {};
    public static final int[] Attrs002 = {16842931};
    /**
     * Holds one value, so the only valid index is 0. The same value 16843071 also appears partway
     * through Attrs045, which shows that one value can sit in several arrays at different
     * positions.
     */
    public static final int[] ActionMenuItemView = {16843071};
    /**
     * new int[0] makes the same kind of empty array as the {} initializers beside it. Each field
     * still gets its own array object, so comparing two empty fields with == gives false.
     */
    public static final int[] Attrs004 = new int[0];
    public static final int[] Attrs005 = {2130968697, 2130968705, 2130968888, 2130969174, 2130969729, 2130969858};
    public static final int[] Attrs006 = {2130969082, 2130969218};
    public static final int[] Attrs007 = {};
    /**
     * Has the same six values in the same order as Attrs135. They are distinct arrays: == gives
     * false while java.util.Arrays.equals gives true. A write into one leaves the other unchanged,
     * and because each field is shared by every reader, such a write is seen by all of them.
     */
    public static final int[] Attrs008 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] Attrs009 = {16842960, 16843161};
    public static final int[] Attrs010 = {16843161, 16843849, 16843850, 16843851};
    public static final int[] Attrs011 = {};
    public static final int[] Attrs012 = {2130969711, 2130969712, 2130969714, 2130969715};
    public static final int[] Attrs013 = {2130969334, 2130969335};
    public static final int[] Attrs014 = new int[0];
    /**
     * Keeps ascending order across two ranges of size: 16843033 at index 0 is far smaller than the
     * three values after it. Several arrays in this class follow the same pattern of small values
     * first, then large ones.
     */
    public static final int[] AppCompatImageView = {16843033, 2130969701, 2130969844, 2130969845};
    public static final int[] AppCompatSeekBar = {16843074, 2130969840, 2130969841, 2130969842};
    public static final int[] AppCompatTextHelper = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] Attrs018 = {};
    public static final int[] Attrs019 = {};
    public static final int[] Attrs020 = {2130968698, 2130968710, 2130968712, 2130969189, 2130969419, 2130969504, 2130969921};
    public static final int[] Attrs021 = {};
    public static final int[] Attrs022 = {};
    public static final int[] Attrs023 = {16843087, 2130968746, 2130968747, 2130968748};
    public static final int[] Attrs024 = {16842766, 16842901, 16842927, 16843087, 16843088, 2130968749, 2130968750};
    public static final int[] Attrs025 = {16843087, 2130968786, 2130968787, 2130968788, 2130968789, 2130968790};
    public static final int[] Attrs026 = {};
    public static final int[] Attrs027 = {2130969225};
    public static final int[] Attrs028 = {};
    public static final int[] Attrs029 = {2130968673};
    public static final int[] Attrs030 = {2130969582, 2130969663};
    public static final int[] Attrs031 = {};
    /**
     * Ten consecutive values from 2130968813 to 2130968822, so the value at index i equals
     * 2130968813 plus i. For example, index 4 holds 2130968817. The initializer spans two source
     * lines but builds one array.
     */
    public static final int[] Attrs032 = {2130968813, 2130968814, 2130968815, 2130968816, 2130968817, 2130968818, 2130968819,
            2130968820, 2130968821, 2130968822};
    public static final int[] Attrs033 = {16843016, 2130968824, 2130968825, 2130968826};
    public static final int[] Attrs034 = {};
    public static final int[] Attrs035 = {2130968829, 2130968848, 2130968849, 2130968850, 2130969652, 2130969679, 2130969680};
    public static final int[] Attrs036 = {2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982,
            2130968983};
    public static final int[] Attrs037 = {2130969212, 2130969214, 2130969216};
    /**
     * The largest array here, ascending from 16842948 at index 0 to 2130969337 at its last index.
     * The run has gaps; for example, 2130969311 is followed by 2130969313. Unlike Attrs032, an
     * index therefore cannot be worked out from a value by subtraction, and positions have to be
     * counted.
     */
    public static final int[] Attrs038 = {2130968877, 2130968880};
    public static final int[] Attrs039 = {2130968878, 2130969411, 2130969653};
    public static final int[] Attrs040 = {};
    public static final int[] Attrs041 = {2130969264, 2130969265};
    public static final int[] Attrs042 = {16843173, 16843551, 16844359, 2130968674, 2130969250};
    public static final int[] Attrs043 = {16843015, 2130968796, 2130968803, 2130968804};
    public static final int[] Attrs044 = {};
    public static final int[] Attrs045 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996,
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
    public static final int[] Attrs046 = {2130969590, 2130969591, 2130969592, 2130969593};
    public static final int[] Attrs047 = {2130968939, 2130969554};
    public static final int[] Attrs048 = {};
    public static final int[] Attrs049 = {};
    public static final int[] Attrs050 = {2130969249, 2130969716};
    public static final int[] Attrs051 = {16842931, 2130969261, 2130969262, 2130969263, 2130969312, 2130969325, 2130969326};
    public static final int[] Attrs052 = {};
    public static final int[] Attrs053 = {};
    public static final int[] Attrs054 = {2130968891, 2130969056, 2130969092, 2130969180, 2130969671, 2130969677};
    public static final int[] Attrs055 = {2130968751, 2130968752};
    public static final int[] Attrs056 = {};
    /**
     * Holds only 2130968751, which is also index 0 of Attrs055. Each array has its own indexing,
     * so the same value happens to sit at index 0 in both here, but that match is not guaranteed
     * in general.
     */
    public static final int[] Attrs057 = {2130968751};
    public static final int[] Attrs058 = {};
    public static final int[] Attrs059 = {2130969095};
    public static final int[] Attrs060 = {2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160};
    public static final int[] Attrs061 = {};
    public static final int[] ForegroundLinearLayout = {16843017, 16843264, 2130969165};
    /**
     * Three values. Attrs064 below is this array with the middle value removed, so 16842961 is at
     * index 2 here but at index 1 there. An index that is correct for one array must not be reused
     * for another.
     */
    public static final int[] FragmentContainerView = {16842755, 16842960, 16842961};
    public static final int[] Attrs064 = {16842755, 16842961};
    public static final int[] Attrs065 = {};
    public static final int[] Attrs066 = {16843173, 16844052};
    public static final int[] Attrs067 = {2130969781};
    public static final int[] Attrs068 = {};
    public static final int[] Attrs069 = {2130969519, 2130969521, 2130969522, 2130969525};
    public static final int[] Attrs070 = {};
    public static final int[] Attrs071 = {};
    public static final int[] Attrs072 = new int[0];
    /**
     * Third of three consecutive empty arrays built with new int[0]. Like the others, it has
     * length 0 and is a separate object.
     */
    public static final int[] Attrs073 = new int[0];
    public static final int[] Attrs074 = new int[0];
    public static final int[] Attrs075 = {};
    public static final int[] Attrs076 = {};
    public static final int[] Attrs077 = {};
    public static final int[] Attrs078 = {};
    public static final int[] Attrs079 = {2130969346, 2130969349};
    public static final int[] Attrs080 = {};
    public static final int[] Attrs081 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] Attrs082 = {2130969209, 2130969213};
    public static final int[] Attrs083 = {16843436, 16843437};
    public static final int[] Attrs084 = {2130968700, 2130968701, 2130968702, 2130968703};
    public static final int[] Attrs085 = {2130969388, 2130969389, 2130969390, 2130969391, 2130969392};
    public static final int[] Attrs086 = {16843296};
    public static final int[] Attrs087 = {};
    public static final int[] Attrs088 = {2130968828, 2130969652, 2130969680};
    public static final int[] Attrs089 = {};
    public static final int[] Attrs090 = {};
    public static final int[] Attrs091 = {};
    /**
     * Same two values as Attrs093 on the next line: 2130968803 at index 0 and 2130969919 at index
     * 1. The arrays are equal in content but not identical objects.
     */
    public static final int[] Attrs092 = {2130968803, 2130969919};
    public static final int[] Attrs093 = {2130968803, 2130969919};
    public static final int[] Attrs094 = {2130969658, 2130969661};
    public static final int[] Attrs095 = {16843958, 16844159, 2130969347};
    /**
     * Shares 16844159 at index 1 and 2130969347 at index 2 with Attrs095. It differs only at index
     * 0, where it holds 16842804 instead of 16843958.
     */
    public static final int[] Attrs096 = {16842804, 16844159, 2130969347};
    public static final int[] Attrs097 = {2130968879, 2130969248};
    public static final int[] Attrs098 = {2130969495, 2130969726, 2130969847};
    public static final int[] Attrs099 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] Attrs100 = {};
    public static final int[] Attrs101 = {};
    public static final int[] Attrs102 = {2130969445, 2130969446, 2130969447, 2130969448, 2130969449, 2130969450};
    public static final int[] Attrs103 = {};
    public static final int[] Attrs104 = {2130969464, 2130969465, 2130969466, 2130969467, 2130969468, 2130969469, 2130969470,
            2130969471};
    public static final int[] Attrs105 = {2130969508, 2130969511};
    public static final int[] Attrs106 = {};
    public static final int[] Attrs107 = {2130968682, 2130968985, 2130969257, 2130969452, 2130969475, 2130969672};
    public static final int[] Attrs108 = {2130969013, 2130969258};
    public static final int[] Attrs109 = {2130969778, 2130969779, 2130969780};
    public static final int[] Attrs110 = {};
    public static final int[] Attrs111 = {2130969173, 2130969434};
    public static final int[] Attrs112 = {};
    public static final int[] Attrs113 = {2130968876, 2130969776};
    public static final int[] Attrs114 = {};
    /**
     * Twenty-two values over three source lines, so the last valid index is 21. The run jumps from
     * 2130969529 to 2130969644 and from 2130969657 to 2130969908, so consecutive indices do not
     * mean consecutive values.
     */
    public static final int[] Attrs115 = {2130969526, 2130969527, 2130969528, 2130969529, 2130969644, 2130969645, 2130969646,
            2130969647, 2130969648, 2130969649, 2130969650, 2130969651, 2130969657, 2130969908, 2130969909, 2130969910,
            2130969911, 2130969912, 2130969913, 2130969914, 2130969915, 2130969929};
    public static final int[] Attrs116 = {16843126, 16843465, 2130969515};
    public static final int[] Attrs117 = {2130969710};
    public static final int[] Attrs118 = {};
    public static final int[] Attrs119 = {16842972, 16843551, 2130969300, 2130969475, 2130969930};
    public static final int[] Attrs120 = {2130969411};
    public static final int[] Attrs121 = {2130969442, 2130969920};
    public static final int[] Attrs122 = {2130969518, 2130969524};
    public static final int[] Attrs123 = {};
    public static final int[] Attrs124 = {2130969219};
    public static final int[] Attrs125 = {2130968758};
    public static final int[] Attrs126 = {};
    public static final int[] Attrs127 = {2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130968965, 2130968966,
            2130968967, 2130968968, 2130968969};
    public static final int[] Attrs128 = {};
    public static final int[] Attrs129 = {};
    public static final int[] Attrs130 = {2130968696, 2130969217, 2130969530, 2130969531};
    public static final int[] Attrs131 = {2130969684, 2130969685, 2130969686};
    public static final int[] Attrs132 = {};
    public static final int[] Attrs133 = {16842930, 16843126, 16843131, 16843362, 2130969563};
    public static final int[] Attrs134 = {16842960, 2130968938};
    /**
     * Repeats Attrs008 value for value; see the note there on equality and separate objects.
     */
    public static final int[] Attrs135 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * Holds only 16843161, which is also index 1 of Attrs009 and index 0 of Attrs010.
     */
    public static final int[] AnimatedStateListDrawableItem = {16843161};
    public static final int[] Attrs137 = {2130969016};
    public static final int[] Attrs138 = {2130969734};
    public static final int[] Attrs139 = {2130969034, 2130969131, 2130969439, 2130969451};
    public static final int[] Attrs140 = {};
    public static final int[] Attrs141 = {2130969919};
    public static final int[] Attrs142 = {16842754, 16842994, 16843087};
    /**
     * Twenty-six values. Indices 0 through 22 run without a gap from 2130969739 to 2130969761, so
     * within that range the value is 2130969739 plus the index. The run then skips 2130969762, so
     * index 23 holds 2130969763 and the last index, 25, holds 2130969765.
     */
    public static final int[] Attrs143 = {2130969739, 2130969740, 2130969741, 2130969742, 2130969743, 2130969744, 2130969745,
            2130969746, 2130969747, 2130969748, 2130969749, 2130969750, 2130969751, 2130969752, 2130969753, 2130969754,
            2130969755, 2130969756, 2130969757, 2130969758, 2130969759, 2130969760, 2130969761, 2130969763, 2130969764,
            2130969765};
    /**
     * Eleven values. Index 0 is 2130968672, and indices 1 through 10 continue from 2130969766 to
     * 2130969775, picking up one past the last value of Attrs143.
     */
    public static final int[] Attrs144 = {2130968672, 2130969766, 2130969767, 2130969768, 2130969769, 2130969770, 2130969771,
            2130969772, 2130969773, 2130969774, 2130969775};
    public static final int[] Attrs145 = {};
    public static final int[] Attrs146 = {};
    public static final int[] Attrs147 = {2130969814};
    public static final int[] Attrs148 = {};
    public static final int[] Attrs149 = {16842804, 2130969070, 2130969071};
    public static final int[] Attrs150 = {2130968577, 2130968580};
    public static final int[] Attrs151 = {};
    public static final int[] Attrs152 = {16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968707};
    public static final int[] Attrs153 = {};
    public static final int[] Attrs154 = {};
    public static final int[] Attrs155 = {2130968938, 2130969597, 2130969598, 2130969599, 2130969600};
    /**
     * Five ascending values: two small ones at indices 0 and 1, then three large ones at indices 2
     * through 4.
     */
    public static final int[] Attrs156 = {16842752, 16842970, 2130969520, 2130969523, 2130969826};
    public static final int[] Attrs157 = {16842964, 2130968707, 2130968708};
    public static final int[] Attrs158 = {16842948};
    public static final int[] Attrs159 = {16842960, 16842994, 16842995};
    public static final int[] Attrs160 = {};
    /**
     * Holds only 2130968933, which also appears inside Attrs045. It is the last field, and like
     * the others it is initialized when the class is first used.
     */
    public static final int[] Attrs161 = {2130968933};

    /**
     * The private constructor means no code outside this class can write new R$styleable(), so the
     * class is only ever used through its static fields.
     */
    private R$styleable() {
    }
}
