/*
 * Builds a user search request. The first constructor fills the profile filters (text, age range,
 * gender, interestedIn, relationship, location); the second fills tag, pUid and fof instead, and
 * only these constructors set tag, pUid, fof and location. toJSON writes uId, token, cnt, nxt, lc,
 * srt and stype on every call, adds each other filter only when its field is non-null, and appends
 * the base class's toJSON output.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

public class SearchFilterInput extends VersionApiInput {

	private Long userId;
	private String token;
	private Integer next;
	private Integer count;
	private Integer stype;
	private Long pUid;
	private Integer fof;
	private String srt;
	private String text;
	private Integer ageFrom;
	private Integer ageTo;
	private Integer gender;
	
	/**
	 * Sent under the key instrd and reached through getInterestedIn and setInterestedIn.
	 */
	private Integer intererestedIn;
	private Integer relationship;
	private String location;
	private String tag;

	public SearchFilterInput(Long userId, String token, Integer next,
			Integer count, Integer stype, String srt, String text,
			Integer ageFrom, Integer ageTo, Integer gender,
			Integer interestedIn, Integer relationship,String location) {
		super(NordaVikBaseActivity.appVersion);
		this.userId = userId;
		this.token = token;
		this.next = next;
		this.count = count;
		this.stype = stype;
		this.srt = srt;
		this.text = text;
		this.ageFrom = ageFrom;
		this.ageTo = ageTo;
		this.gender = gender;
		this.intererestedIn = interestedIn;
		this.relationship = relationship;
		this.location = location;
	}


	/**
	 * Leaves the profile filters null, so toJSON skips them, except location, which is still
	 * written as lc.
	 */
	public SearchFilterInput(Long userId, String token, Integer next,
							 Integer count, Integer stype, String tag, Long pUid, Integer fof, String srt
							 ) {
		super(NordaVikBaseActivity.appVersion);
		this.userId = userId;
		this.token = token;
		this.next = next;
		this.count = count;
		this.stype = stype;
		this.tag = tag;
		this.pUid = pUid;
		this.fof = fof;
		this.srt = srt;
	}


	@Override
	public String toJSON() {

		RequestParams params = new RequestParams();
		// userId, count, next and stype are unboxed without a null check, so all four must be set
		// before toJSON or it throws NullPointerException.
		params.add("uId", userId.longValue());
		params.add("token", token);

		// Optional filters: with ageFrom 18 and ageTo null, only ageFrom=18 is added and no ageTo
		// key appears.
		if (ageFrom != null)
			params.add("ageFrom", ageFrom.intValue());

		if (ageTo != null)
			params.add("ageTo", ageTo.intValue());

		params.add("cnt", count.intValue());

		if (gender != null)
			params.add("gndr", gender.intValue());
		if (intererestedIn != null)
			params.add("instrd", intererestedIn.intValue());
		params.add("nxt", next.intValue());

		if (relationship != null)
			params.add("relst", relationship.intValue());
		// Unlike the optional filters, lc and srt are added even when their fields are null.
		params.add("lc", location);

		params.add("srt", srt);
		params.add("stype", stype.intValue());
		
		if(text !=null)
			params.add("text", text);
		if(tag !=null)
			params.add("tags", tag);
		if(pUid !=null)
			params.add("pUid", pUid.longValue());
		if(fof !=null)
			params.add("fof", fof.intValue());


		return params.toString() + super.toJSON();

	}

	@Override
	public String getRequestString() {
		return null;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Integer getNext() {
		return next;
	}

	public void setNext(Integer next) {
		this.next = next;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public Integer getStype() {
		return stype;
	}

	public void setStype(Integer stype) {
		this.stype = stype;
	}

	public String getSrt() {
		return srt;
	}

	public void setSrt(String srt) {
		this.srt = srt;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}


	public Integer getAgeFrom() {
		return ageFrom;
	}


	public void setAgeFrom(Integer ageFrom) {
		this.ageFrom = ageFrom;
	}


	public Integer getAgeTo() {
		return ageTo;
	}


	public void setAgeTo(Integer ageTo) {
		this.ageTo = ageTo;
	}


	public Integer getGender() {
		return gender;
	}


	public void setGender(Integer gender) {
		this.gender = gender;
	}


	public Integer getInterestedIn() {
		return intererestedIn;
	}


	public void setInterestedIn(Integer interestedIn) {
		this.intererestedIn = interestedIn;
	}


	public Integer getRelationship() {
		return relationship;
	}


	public void setRelationship(Integer relationship) {
		this.relationship = relationship;
	}


 

}
