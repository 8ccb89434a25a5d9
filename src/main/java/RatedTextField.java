import javax.microedition.lcdui.TextField;

/**
 * TextField carrying a factor to the base unit, an upper limit, and a flag deciding whether the
 * form shows it.
 */
public class RatedTextField extends TextField {

	private double factor; // factor relating value in this field to a base
							// unit
	private boolean required; // flag specifying whether number field required
	private double limit;

	// constructor
	public RatedTextField(String title, String text, int maxSize,
			int constraints, boolean required, double factor, double limit) {
		super(title, text, maxSize, constraints);
		this.required = required;
		this.factor = factor;
		this.limit = limit;
	}

	public double getFactor() {
		return factor;
	}

	public double getLimit() {
		return limit;
	}

	public boolean isRequired() {
		return required;
	}
}
