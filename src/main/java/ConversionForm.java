import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

/**
 * Form that shows only the required fields. Editing one converts its value to a base value (value
 * * factor) and rewrites every other field from that base value.
 */
public class ConversionForm extends Form implements ItemStateListener {

	public RatedTextField[] fields;
	public Display display;
	public ReturnAlert errorAlert;
	public int precision;
	public int count = 0;
	public double maxProduct;
	public Runtime runtime;

	// constructor

	public ConversionForm(String title, RatedTextField[] fields,
			ReturnAlert errorAlert, Display display, int precision) {
		super(title);

		this.fields = fields;
		this.errorAlert = errorAlert;

		/*
		 * Add all required fields to the Form. Track the largest factor and
		 * the limit of its field; the largest factor times that limit gives
		 * the largest permitted base value.
		 */

		// Initialise internal variables
		double largestFactor = 0;
		double correspondingLimit = 0;

		// Iterate through constructor inputs
		for (int i = 0; i < fields.length; i++) {

			// Append fields to Form only if flagged as required
			if (fields[i].isRequired()) {
				this.append(fields[i]);

				// Track the largest factor and the limit of its field
				if (fields[i].getFactor() > largestFactor) {
					largestFactor = fields[i].getFactor();
					correspondingLimit = fields[i].getLimit();
				}

				// count is the number of items appended, so 0..count-1 are the valid indexes for
				// get(i) in itemStateChanged.
				count++;
			}
		}

		// Assign instance variables
		this.display = display;
		this.precision = precision;
		// With factors 1, 1000 and 1000000, and a limit of 10 on the 1000000 field, maxProduct is
		// 1000000 * 10 = 10000000, so that field takes every value up to its limit.
		this.maxProduct = largestFactor * correspondingLimit;

		// Keep a reference to the runtime for garbage collection
		this.runtime = Runtime.getRuntime();

		// Listen for changes to the items on this Form
		this.setItemStateListener(this);

	}

	// Method to clear all fields on this Form

	public void clearAll() {
		// -1 matches no index, so every required field is cleared.
		this.clearExcept(-1);
	}

	// Method to clear all fields on this Form, except one specified

	public void clearExcept(int index) {
		for (int i = 0; i < fields.length; i++) {
			if (i != index && fields[i].isRequired()) {
				fields[i].setString("");
			}
		}
	}

	// Method to update all fields on this form from the base unit value

	private void updateAll(int index, double value, double product,
			int precision) {
		for (int f = 0; f < fields.length; f++) {
			// For example, a base value of 2500 in a field with factor 1000 shows as 2.5.
			double fieldValue = product / fields[f].getFactor();

			// A field whose value would reach or pass its limit is left blank. The edited field
			// keeps what was typed, so a point or a trailing zero can be typed on.
			if (f != index && (fieldValue < fields[f].getLimit())) {
				fields[f].setString(format(fieldValue, precision, 12));
			} else if (f != index) {
				fields[f].setString("");
			}
		}
		// Clean up previous objects
		runtime.gc();
	}

	/**
	 * String.valueOf uses exponent form for large and tiny values. 1.5E7 becomes "15000000.0" and
	 * 1.5E-4 becomes "0.00015", because format splits its input on the ".". A negative value is
	 * written as its magnitude behind a "-".
	 */
	private String toPlainString(double d) {
		if (d < 0) {
			return "-" + toPlainString(-d);
		}
		// Convert exponent notation to a plain decimal String
		String s = String.valueOf(d);

		// If String representation of Double has given an exponent multiplier
		if (s.indexOf("E") > 0) {

			// Get the exponent part and convert to int
			String strExp = s.substring(s.indexOf("E") + 1);
			int exp = Integer.parseInt(strExp);

			// Remove the "." and the exponent part
			String digits = s.substring(0, s.indexOf("."))
					+ s.substring(s.indexOf(".") + 1, s.indexOf("E"));

			// If an exponent greater than 6
			if (exp >= 7) {
				if (digits.length() <= exp) {
					// Add zeros depending on size of exponent
					while (digits.length() <= exp) {
						digits = digits + "0";
					}
					s = digits + ".0";
				} else {
					// Put the decimal point back after the integer digits
					s = digits.substring(0, exp + 1) + "."
							+ digits.substring(exp + 1);
				}
			} else if (exp <= -3) {
				for (int i = exp; i < -1; i++) {
					digits = "0" + digits;
				}
				s = "0." + digits;
			}
		}
		return s;
	}

	/**
	 * Adds one in the last place when lastDigit is 5 or more, carrying through trailing 9s. "199"
	 * becomes "200". "99" becomes "+00", where the "+" marks a carry out of the whole string.
	 */
	private String roundUp(String digits, int lastDigit) {

		String roundedDigits = digits;

		if (lastDigit >= 5) // Round part containing the last digit
		{
			// Retrieve smallest number of part
			int smallestDigit = Integer.parseInt(digits
					.substring(digits.length() - 1));

			// If smallest digit is less than 9,
			if (smallestDigit < 9) {
				// Increment and append to input string "digits",
				roundedDigits = digits.substring(0, digits.length() - 1)
						+ (String.valueOf(smallestDigit + 1));

			} else {
				if (roundedDigits.length() > 1) {
					// Recursive call to remove all 9's
					roundedDigits = roundUp(digits.substring(0, digits.length()
							- 1), smallestDigit)
							+ "0";

				} else {
					// All 9's have been cascaded!
					roundedDigits = "+";
				}
			}
		}
		return roundedDigits;
	}

	public String format(double value, int decimalPlaces, int maxChars) {

		// Convert Double value to string
		String s = toPlainString(value);

		// Initialise variables to store integers
		String intPart = s.substring(0, s.indexOf("."));
		String decPart = s.substring(s.indexOf(".") + 1);

		// Round digits as necessary
		if (decPart.length() > decimalPlaces) {
			// The first dropped digit decides the rounding, which is half up.
			int prevDigit = Integer.parseInt(decPart.substring(decimalPlaces,
					(decimalPlaces + 1)));

			decPart = decPart.substring(0, decimalPlaces);
			decPart = roundUp(decPart, prevDigit);

			// A carry past the decimal part moves into the integer part, away from zero. For
			// example, 0.996 to two places gives "+00", which ends as "1", and -0.996 ends as "-1".
			if (decPart.startsWith("+")) {
				decPart = "0";
				intPart = String.valueOf(Integer.parseInt(intPart)
						+ (intPart.startsWith("-") ? -1 : 1));
			}
		}

		// Strip leading "+" and zeros from intPart, trailing zeros from
		// decPart
		String returnString = joinDecimal(intPart, decPart);

		// Check if resulting integer part is longer than max
		if (intPart.length() <= maxChars) {
			// Truncate String if longer than MaxChars in length
			while (returnString.length() > maxChars) {
				// This truncates and does not round. maxChars counts the point as well as the
				// digits.
				returnString = returnString.substring(0,
						returnString.length() - 1);

			}
			// If returnString end in ".", tidy up
			if (returnString.endsWith(".")) {
				returnString = returnString.substring(0, returnString.length()
						- 1);
			}
		} else {
			// Callers receive this text in place of a number.
			returnString = "Error: integer part of " + returnString
					+ " longer than maxChars (" + maxChars + ")";
		}

		return returnString;
	}

	/**
	 * Values equal to limit pass this check; only values below zero or above limit fail.
	 */
	private boolean isOutOfRange(double value, double limit) {
		boolean flag = false;
		if (value < 0) {
			flag = true;
		}
		if (value > limit) {
			flag = true;
		}
		return flag;
	}

	private String joinDecimal(String strInt, String strDec) {

		// Remove "+"
		if (strInt.startsWith("+") && strInt.length() > 1) {
			// A lone "+" is kept. Leading zeros are stripped down to one digit, so "007" and "500"
			// join as "7.5".
			strInt = strInt.substring(1, strInt.length());
		}

		// Remove excess leading zeros
		while (strInt.startsWith("0") && strInt.length() > 1) {
			strInt = strInt.substring(1, strInt.length());
		}

		while (strDec.endsWith("0")) {
			strDec = strDec.substring(0, strDec.length() - 1);
		}

		// Join strInt and strDec with '.'
		if (strDec.length() != 0) {
			return strInt + "." + strDec;
		} else {
			return strInt;
		}
	}

	// Message listener method
	public void itemStateChanged(Item item) {

		// Iterate through items on form
		for (int i = 0; i < count; i++) {

			// Only check items that are on the form; hidden fields were
			// never appended
			if (this.get(i) == item) {

				// k counts the required fields up to j, so k-1 is field j's position on screen.
				// With required flags true, false, true, screen item 1 is fields[2].
				int k = 0;
				// Search through fields
				for (int j = 0; j < fields.length; j++) {
					// Only want to look at fields that have been added
					// to screen, not fields that are hidden.
					if (fields[j].isRequired()) {
						k++;
					}
					// Use k to map the on-screen index to the field index.
					// Need this because the "get(int index)" method gets
					// items by index, which doesn't include hidden items
					if ((k - 1) == i) {

						try {
							// Emptying any field clears all of them, including the edited one.
							if (fields[j].getString().equals(""))
							{
								clearAll();
							} else {
								// Convert input value to a Double object
								double val = Double.valueOf(
										fields[j].getString().trim())
										.doubleValue();

								// Check that value is within limits
								if (!isOutOfRange(val, fields[j].getLimit())) {
									// Multiply value by its field's factor
									// to get base unit
									double product = val * fields[j].getFactor();

									// Check base value does not pass the
									// maximum permitted value
									if (product <= maxProduct) {
										this.updateAll(j, val, product, precision);
									} else {
										throw new NumberFormatException(
												"Invalid input");
									}
								} else {
									throw new NumberFormatException(
											"Invalid input");
								}
							}
							// Stops the field scan once the matching field has been handled.
							break;
						} catch (NumberFormatException e) {
							// Note that the last field edited should be the
							// ONLY one containing a value. The others may
							// contain the old invalid input.
							this.clearExcept(j);
							errorAlert.setReturnTo(this);
							display.setCurrent(errorAlert);
							break;
						}

					}
				}// end field j for loop
			}
		}// end form i for loop
	}// end itemStateChanged

	public void setPrecision(int p) {
		precision = p;
	}
}
