/*
 * Decides whether text is treated as right-to-left. Each BooleanHeuristic pairs an optional
 * detector with a fallback answer. LTR and RTL have no detector and always give their fixed
 * answer. The FIRST_STRONG variants look for the first strongly directional character and fall
 * back to false or true when there is none. BaseHeuristic.isRtl checks its arguments, runs the
 * detector and maps its 0, 1 or 2 result to a boolean.
 */
package app.core;

public final class TextDirectionRules {

    public static final BooleanHeuristic LTR;
    public static final BooleanHeuristic RTL;
    public static final BooleanHeuristic FIRST_STRONG_LTR = new BooleanHeuristic(FirstStrongHeuristic.INSTANCE, false);
    public static final BooleanHeuristic FIRST_STRONG_RTL = new BooleanHeuristic(FirstStrongHeuristic.INSTANCE, true);

    public interface Heuristic {
        int detect(CharSequence charSequence, int i);
    }

    public static final class BooleanHeuristic extends BaseHeuristic {
        public final boolean value;

        public BooleanHeuristic(Heuristic heuristic, boolean value) {
            super(heuristic);
            this.value = value;
        }

        @Override
        public boolean defaultIsRtl() {
            return this.value;
        }
    }

    public abstract static class BaseHeuristic {
        public final Heuristic heuristic;

        public BaseHeuristic(Heuristic heuristic) {
            this.heuristic = heuristic;
        }

        public final boolean isRtl(CharSequence charSequence, int i) {
            // Rejects null text, a negative count, and a count longer than the text.
            if (charSequence == null || i < 0 || charSequence.length() - i < 0) {
                throw new IllegalArgumentException();
            }
            Heuristic heuristic = this.heuristic;
            if (heuristic == null) {
                return defaultIsRtl();
            }
            int detected = heuristic.detect(charSequence, i);
            // 0 means right-to-left (true) and 1 left-to-right (false); any other result, such as
            // 2 for no strong character, uses the fallback.
            return detected != 0 ? detected != 1 ? defaultIsRtl() : false : true;
        }

        public abstract boolean defaultIsRtl();
    }

    static {
        // With a null detector, isRtl returns LTR's and RTL's fixed values without looking at the
        // text.
        Heuristic heuristic = null;
        LTR = new BooleanHeuristic(heuristic, false);
        RTL = new BooleanHeuristic(heuristic, true);
    }

    public static final class FirstStrongHeuristic implements Heuristic {
        public static final FirstStrongHeuristic INSTANCE = new FirstStrongHeuristic();

        // returns 0 for right-to-left, 1 for left-to-right, 2 if no strong character was found
        @Override
        public int detect(CharSequence charSequence, int i) {
            // Only the first i characters are examined, starting at index 0, and the scan stops at
            // the first strong character.
            int end = i + 0;
            int direction = 2;
            for (int index = 0; index < end && direction == 2; index++) {
                byte directionality = Character.getDirectionality(charSequence.charAt(index));
                // Directionality codes 0, 14 and 15 are Character's left-to-right, left-to-right
                // embedding and left-to-right override; 1, 2, 16 and 17 are right-to-left, Arabic,
                // and the right-to-left embedding and override. In "123 abc", digits and spaces
                // are not strong, so 'a' decides and the result is 1.
                if (directionality == 0 || directionality == 14 || directionality == 15) {
                    direction = 1;
                } else if (directionality == 1 || directionality == 2 || directionality == 16 || directionality == 17) {
                    direction = 0;
                }
            }
            return direction;
        }
    }
}
