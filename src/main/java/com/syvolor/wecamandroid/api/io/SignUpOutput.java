/*
 * Parses the sign-up response from its rs object. accountSt chooses the path: any other value than
 * 4 keeps only msg, while 4 also reads uId, nxtScrn, the sn flags for four networks, the
 * suggestion and tags arrays through Gson, and the token. A missing key or wrong type makes
 * createFromJson return false, with fields read before the failure already set. uNm is never
 * filled from the JSON.
 */
package com.syvolor.wecamandroid.api.io;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvolor.wecamandroid.bo.SuggestedTags;
import com.syvolor.wecamandroid.bo.Tag;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The Class <code>SignUpOutput</code>.
 * 
 */
public class SignUpOutput extends ApiOutput {

	private static final long serialVersionUID = 1L;

	private List<Tag> tags;

	private String uNm;
	private String token;
	private long id;
	private long nxtScrn;
	/**
	 * 4 is the only status for which createFromJson reads the full account data.
	 */
	private int accountSt;

	private String msg;
	/**
	 * createFromJson only ever sets these flags to 1 and never back to 0, so a reused object keeps
	 * the 1s from an earlier parse.
	 */
	private int isFBConnected;
	private int isTwitterConnected;
	private int isGPlusConnected;
	private int isLinkedInConnected;

	private List<SuggestedTags> suggestion;

	@Override
	public boolean createFromJson(JSONObject json) {

		boolean parsed = true;
		Gson gson = new Gson();
		// Built before the try so both Gson calls below get their generic list types.
		Type tagsType = new TypeToken<ArrayList<Tag>>() {
		}.getType();
		Type suggestionType = new TypeToken<ArrayList<SuggestedTags>>() {
		}.getType();
		try {

			JSONObject jsonObject = json.getJSONObject("rs");
			accountSt = jsonObject.getInt("accountSt");

			// With accountSt 2, only msg is stored and id, token and tags keep their earlier
			// values.
			if (accountSt != 4) {
				msg = jsonObject.getString("msg");

			} else {

				setId(jsonObject.getLong("uId"));
				setMsg(jsonObject.getString("msg"));
				// getInt returns an int, which is widened into the long nxtScrn.
				setNxtScrn(jsonObject.getInt("nxtScrn"));

				JSONObject socialMediaObj = jsonObject.getJSONObject("sn");
				// A value other than 1 leaves the flag as it was; a missing key throws and makes
				// the parse return false.
				if (socialMediaObj.getInt("fb") == 1) {
					isFBConnected = 1;
				}
				if (socialMediaObj.getInt("twtr") == 1) {
					isTwitterConnected = 1;
				}
				if (socialMediaObj.getInt("linkedIn") == 1) {
					isLinkedInConnected = 1;
				}
				if (socialMediaObj.getInt("gplus") == 1) {
					isGPlusConnected = 1;
				}

				suggestion = gson.fromJson(jsonObject.getJSONArray(
						"suggestion").toString(), suggestionType);

				tags = gson.fromJson(jsonObject.getJSONArray("tags")
						.toString(), tagsType);

				// tags was assigned on the line above, so this call stores the same list again.
				setTags(tags);
				setToken(jsonObject.getString("token"));
			}

		} catch (Exception e) {
			// The exception is dropped without logging, so the caller sees only false.
			parsed = false;
		}
		return parsed;
	}

	/**
	 * Returns the flag as an int, 1 after a parse that saw fb equal to 1.
	 */
	public int isFBConnected() {
		return isFBConnected;
	}

	public void setFBConnected(int isFBConnected) {
		this.isFBConnected = isFBConnected;
	}

	public int isGPlusConnected() {
		return isGPlusConnected;
	}

	public void setGPlusConnected(int isGPlusConnected) {
		this.isGPlusConnected = isGPlusConnected;
	}

	public int isTwitterConnected() {
		return isTwitterConnected;
	}

	public void setTwitterConnected(int isTwitterConnected) {
		this.isTwitterConnected = isTwitterConnected;
	}

	public int isLinkedInConnected() {
		return isLinkedInConnected;
	}

	public void setLinkedInConnected(int isLinkedInConnected) {
		this.isLinkedInConnected = isLinkedInConnected;
	}

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the token
	 */
	public String getToken() {
		return token;
	}

	/**
	 * @param token
	 *            the token to set
	 */
	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * @return the uNm
	 */
	public String getuNm() {
		return uNm;
	}

	/**
	 * @param uNm
	 *            the uNm to set
	 */
	public void setuNm(String uNm) {
		this.uNm = uNm;
	}

	/**
	 * @return the nxtScrn
	 */
	public long getNxtScrn() {
		return nxtScrn;
	}

	/**
	 * @param nxtScrn
	 *            the nxtScrn to set
	 */
	public void setNxtScrn(long nxtScrn) {
		this.nxtScrn = nxtScrn;
	}

	/**
	 * @return the msg
	 */
	public String getMsg() {
		return msg;
	}

	/**
	 * @param msg
	 *            the msg to set
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * @return the tags
	 */
	public List<Tag> getTags() {
		return tags;
	}

	/**
	 * @param tags
	 *            the tags to set
	 */
	public void setTags(List<Tag> tags) {
		this.tags = tags;
	}

	/**
	 * @return the suggestion
	 */
	public List<SuggestedTags> getSuggestion() {
		return suggestion;
	}

	/**
	 * @param suggestion
	 *            the suggestion to set
	 */
	public void setSuggestion(List<SuggestedTags> suggestion) {
		this.suggestion = suggestion;
	}

	/**
	 * @return the accountSt
	 */
	public int getAccountSt() {
		return accountSt;
	}

	/**
	 * @param accountSt
	 *            the accountSt to set
	 */
	public void setAccountSt(int accountSt) {
		this.accountSt = accountSt;
	}

}
