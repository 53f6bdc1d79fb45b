/*
 * Enum of four input kinds. Each pairs a short label, platform input-type flags for the keyboard,
 * an icon resource and a string filter. Lookup by label goes through the Companion and throws
 * KoinAppAlreadyStartedException, with the label as its message, when nothing matches.
 */
package app.core;

import eu.europa.ec.ecas.R;
import kotlin.text.StringsKt;

public enum InputType {

	/**
	 * The flags are OR-ed platform constants: number class plus the decimal flag, 2 | 8192, gives
	 * 8194.
	 */
	DECIMAL("DEC", android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL,
			R.drawable.ic_euro_symbol_black_24dp, new FilterPredicate()),
	TEXT("TXT", android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
			R.drawable.ic_alfa_black_24dp, new BaseListener()), UNSIGNED_NUMERICAL("UNN",
			android.text.InputType.TYPE_CLASS_NUMBER, R.drawable.ic_number_one_black_24dp,
			new FilterPredicate(1)),
	/**
	 * This kind uses the text class with no suggestions and the person-name variation.
	 */
	ALPHA_NUMERICAL(
			"ALN",
			android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
					| android.text.InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
			R.drawable.ic_alfa_black_24dp, new FilterPredicate(0));

	public final String label;

	public final int inputType;

	public final int iconRes;

	public final StringPredicate filter;

	InputType(String name, int inputType, int iconRes, StringPredicate filter) {
		this.label = name;
		this.inputType = inputType;
		this.iconRes = iconRes;
		this.filter = filter;
	}

	public static final class Companion {

		public InputType fromLabel(String label) {
			InputType value = null;
			for (InputType it : InputType.values()) {
				// The match is exact and case-sensitive, so "UNN" gives UNSIGNED_NUMERICAL while
				// "unn" matches nothing.
				if (StringsKt.equals(it.label, label, false)) {
					value = it;
					break;
				}
			}

			// A null or unknown label leaves value null; the checked exception is then thrown
			// without a throws clause.
			if (value == null) {
				throw rethrow(new KoinAppAlreadyStartedException(label));
			}

			return value;
		}

		// Throws the checked exception without declaring it.
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	public static final Companion Companion = new Companion();

	/** The type with the label; an unknown label throws, as fromLabel does. */
	public static InputType fromValue(String label) {
		return Companion.fromLabel(label);
	}
}
