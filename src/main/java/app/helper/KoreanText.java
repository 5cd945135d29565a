/*
 * Supports initial-consonant search over Korean text, where typing only the leading consonants of
 * syllables finds strings containing them. Precomposed syllables are decoded arithmetically from
 * their code points, and the consonant table drives both matching and extraction.
 */
package app.helper;

public class KoreanText {

    /**
     * The 19 initial consonants in the order Unicode uses to compose syllables, so an index from
     * getChosung selects the right one.
     */
    public static final char[] chosungChars = {
            'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ',
            'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ'
    };

    public static final int[] chosungCodes = {
            0x3131, // ㄱ
            0x3132, // ㄲ
            0x3134, // ㄴ
            0x3137, // ㄷ
            0x3138, // ㄸ
            0x3139, // ㄹ
            0x3141, // ㅁ
            0x3142, // ㅂ
            0x3143, // ㅃ
            0x3145, // ㅅ
            0x3146, // ㅆ
            0x3147, // ㅇ
            0x3148, // ㅈ
            0x3149, // ㅉ
            0x314a, // ㅊ
            0x314b, // ㅋ
            0x314c, // ㅌ
            0x314d, // ㅍ
            0x314e  // ㅎ
    };

    /**
     * Bounds of the Unicode precomposed Hangul syllable block.
     */
    private static boolean isHangulSyllable(char c) {
        return 0xAC00 <= c && c <= 0xD7A3;
    }

    private static boolean isChosung(char c) {
        for (char chosung : chosungChars) {
            if (chosung == c) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each initial consonant spans 21 vowels times 28 finals, or 588 code points. For 나 (0xB098),
     * 0x498 / 588 = 2, which gives ㄴ. This is only valid for characters that pass
     * isHangulSyllable.
     */
    private static char getChosung(char c) {
        int i = ((c - 0xAC00) / 588);
        return chosungChars[i];
    }

    /**
     * Substring search in which a consonant in pattern matches any syllable that begins with it,
     * and every other character must match exactly. For s = 가나다 and pattern ㄴ다, the window at
     * index 1 matches ㄴ against 나 and 다 against 다, so the result is true. A pattern longer than s
     * returns false, and an empty pattern returns true.
     */
    public static boolean matchChosung(String s, String pattern) {
        int sLen = s.length();
        int pLen = pattern.length();
        int endI = sLen - pLen;
        if (endI < 0) {
            return false;
        }
        for (int i = 0; i <= endI; i++) {
            int j = 0;
            for (; j < pLen; j++) {
                char ch = pattern.charAt(j);
                if (isChosung(ch)
                        && isHangulSyllable(s.charAt(i + j))) {
                    if (getChosung(s.charAt(i + j)) != ch) {
                        break;
                    }
                } else {
                    if (s.charAt(i + j) != ch) {
                        break;
                    }
                }
            }
            // The inner loop reaches pLen only when no character in the window broke the match.
            if (j == pLen) {
                return true;
            }
        }
        return false;
    }

    /**
     * Converts the first length characters, so length must not exceed s.length(). Doubled
     * consonants fold to their plain form, such as ㄲ to ㄱ. Latin letters and digits give a
     * quotient outside 0 to 18 and are copied unchanged.
     */
    public static String extractChosung(String s, int length) {
        StringBuilder builder = new StringBuilder();
        int i;
        for (i = 0; i < length; i++) {
            char a = s.charAt(i);
            switch ((a - 0xAC00) / 588) {
                case 0:
                case 1:
                    a = 'ㄱ';
                    break;

                case 2:
                    a = 'ㄴ';
                    break;

                case 3:
                case 4:
                    a = 'ㄷ';
                    break;

                case 5:
                    a = 'ㄹ';
                    break;

                case 6:
                    a = 'ㅁ';
                    break;

                case 7:
                case 8:
                    a = 'ㅂ';
                    break;

                case 9:
                case 10:
                    a = 'ㅅ';
                    break;

                case 11:
                    a = 'ㅇ';
                    break;

                case 12:
                case 13:
                    a = 'ㅈ';
                    break;

                case 14:
                    a = 'ㅊ';
                    break;

                case 15:
                    a = 'ㅋ';
                    break;

                case 16:
                    a = 'ㅌ';
                    break;

                case 17:
                    a = 'ㅍ';
                    break;

                case 18:
                    a = 'ㅎ';
                    break;

                default:
                    break;
            }
            builder.append(a);
        }
        return builder.toString();
    }
}
