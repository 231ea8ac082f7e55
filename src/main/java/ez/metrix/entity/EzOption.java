/*
 * One key/value setting row. EzOptionMapper fills all three fields, and
 * EzOptionData.convertListParam picks values out by optionKey.
 */
package ez.metrix.entity;

/**
 * Row of tbl_ez_options, filled by EzOptionMapper.
 */
public class EzOption {

	/**
	 * Long rather than long, so the bean can hold null, though the mapper always sets a number.
	 */
	private Long optionId;
	private String optionKey;
	private String optionValue;

	public Long getOptionId() {
		return optionId;
	}

	public void setOptionId(Long optionId) {
		this.optionId = optionId;
	}

	public String getOptionKey() {
		return optionKey;
	}

	public void setOptionKey(String optionKey) {
		this.optionKey = optionKey;
	}

	public String getOptionValue() {
		return optionValue;
	}

	public void setOptionValue(String optionValue) {
		this.optionValue = optionValue;
	}
}
