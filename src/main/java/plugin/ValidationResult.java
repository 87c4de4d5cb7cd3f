package plugin;

/** Whether the data of an action is valid, and the message to show when it is not */
public final class ValidationResult {
	private final boolean valid;
	private final String message;
	
	public ValidationResult(boolean valid, String message) {
		this.valid = valid;
		this.message = message;
	}
	
	public static ValidationResult getValidResult() {
		return new ValidationResult(true, null);
	}
	
	public boolean isValid() {
		return valid;
	}
	
	public String getMessage() {
		return message;
	}
}
