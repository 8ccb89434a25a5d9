import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Item;

/**
 * Expects fields[0] to hold Celsius, fields[1] Fahrenheit and fields[2] Kelvin. These use offset
 * formulas rather than factors, so at least three fields are needed.
 */
public class TemperatureForm extends ConversionForm {

	// constructor
	public TemperatureForm(String title, RatedTextField[] fields,
			ReturnAlert errorAlert, Display display, int precision) {
		super(title, fields, errorAlert, display, precision);
	}

	// Method to update all temperature fields (as long as they are
	// initialised!)

	private void updateTemperatures(int index, double celsius,
			double fahrenheit, double kelvin, int precision) {
		// Only the argument matching index is read; callers pass 0 for the other two.
		double c = celsius;

		// Get Celsius value from Celsius, Fahrenheit or Kelvin
		if (index == 1) {
			// For example, 212 F gives (212 - 32) / 1.8 = 100 C.
			c = (fahrenheit - 32) / 1.8;
		} else if (index == 2) {
			c = kelvin - 273.15;
		}

		// Amend Celsius field (if initialised!)
		if (fields[0].isRequired()) {
			// Fields other than the one being edited use the chosen
			// precision; the edited field keeps what was typed
			if (index != 0) {
				// This form caps output at 10 characters, where ConversionForm uses 12.
				fields[0].setString(format(c, precision, 10));
			}
		}

		// Amend Fahrenheit field (if initialised!)
		if (fields[1].isRequired()) {
			// Fields other than the one being edited use the chosen
			// precision; the edited field keeps what was typed
			if (index != 1) {
				fields[1].setString(format((c * 9 / 5) + 32, precision, 10));
			}
		}

		// Amend Kelvin field (if initialised!)
		if (fields[2].isRequired()) {
			if (index != 2) {
				fields[2].setString(format(c + 273.15, precision, 10));
			}
		}

		// Clean up previous objects
		runtime.gc();
	}

	private boolean isOutOfTemperatureRange(double temp) {
		boolean b = false;
		// The range is checked in Celsius, from -273.15 to 50000 inclusive. Fahrenheit and Kelvin
		// inputs are converted before the check.
		if (temp < -273.15) { // outside of Kelvin range
			b = true;
		} else if (temp > 50000) { // i.e. much hotter than the temperature at
									// the core of the earth!
			b = true;
		}
		return b;
	}

	// Message listener method
	public void itemStateChanged(Item item) {
		for (int i = 0; i < count; i++) {
			if (this.get(i) == item) {
				int k = 0;
				// Search through fields
				for (int j = 0; j < fields.length; j++) {
					// Ensure do not look at hidden fields
					if (fields[j].isRequired()) {
						k++;
					}
					// Find field that item relates to
					if ((k - 1) == i) {
						// Emptying a field is handled before parsing, so an empty field never
						// raises the error alert.
						if (fields[j].getString().equals("")) {
							// If the edited field is emptied, clear all
							// fields
							clearAll();
						} else {
							try {
								// Convert input to double
								double val = Double.valueOf(
										fields[j].getString().trim())
										.doubleValue();

								// j is the array index, not the screen index, so hidden fields
								// keep their case numbers.
								switch (j) {
								// field is Celsius
								case 0:
									// Check value is within
									// limits
									if (!isOutOfTemperatureRange(val)) {
										// Amend temperatures
										// to maintain
										// consistency
										updateTemperatures(0, val, 0, 0,
												this.precision);
									} else {
										throw new NumberFormatException(
												"Out of range");
									}
									break;
								case 1:
									// Check value is within
									// limits
									if (!isOutOfTemperatureRange((val - 32) / 1.8)) {
										// Amend
										// temperatures to
										// maintain
										// consistency
										updateTemperatures(1, 0, val, 0,
												this.precision);
									} else {
										throw new NumberFormatException(
												"Out of range");
									}
									break;
								case 2:
									// Check value is within
									// limits
									if (!isOutOfTemperatureRange(val - 273.15)) {
										// Amend
										// temperatures to
										// maintain
										// consistency
										updateTemperatures(2, 0, 0, val,
												this.precision);
									} else {
										throw new NumberFormatException(
												"Out of range");
									}
									break;
								default:
									break;
								}
							} catch (NumberFormatException e) {
								// Parse failures and range failures both land here. The edited
								// text is kept and the other fields are cleared.
								this.clearExcept(j);
								errorAlert.setReturnTo(this);
								display.setCurrent(errorAlert);
							}
							// Ends the field scan after handling, including after an error.
							break;
						}
					}
				}// end j for loop
			}
		}// end i for loop
	}// end itemStateChanged
}
