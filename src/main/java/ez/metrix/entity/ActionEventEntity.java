/*
 * Carries one action event: the kind of object that changed, that object's JSON, the action taken,
 * who took it and when. BeanPropertyRowMapper maps snake_case columns such as object_value and
 * action_user_full_name onto these properties by name, so a column whose name matches no property
 * leaves that property null.
 */
package ez.metrix.entity;

import java.util.Date;

/**
 * Row bean for tbl_action_events, filled by BeanPropertyRowMapper; object_value holds the JSON of the changed object.
 */
public class ActionEventEntity {

	private Long eventId;
	/**
	 * The tests use values such as Invoice and Customer, and for an Invoice event objectValue is
	 * read as Invoice JSON.
	 */
	private String objectType;
	private String objectValue;
	private String actionType;
	private String actionUser;
	private String actionUserFullName;
	private Date actionDate;

	public Long getEventId() {
		return eventId;
	}

	public void setEventId(Long eventId) {
		this.eventId = eventId;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getObjectValue() {
		return objectValue;
	}

	public void setObjectValue(String objectValue) {
		this.objectValue = objectValue;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getActionUser() {
		return actionUser;
	}

	public void setActionUser(String actionUser) {
		this.actionUser = actionUser;
	}

	public String getActionUserFullName() {
		return actionUserFullName;
	}

	public void setActionUserFullName(String actionUserFullName) {
		this.actionUserFullName = actionUserFullName;
	}

	public Date getActionDate() {
		return actionDate;
	}

	public void setActionDate(Date actionDate) {
		this.actionDate = actionDate;
	}
}
