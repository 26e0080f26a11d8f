/*
 * Carries the sign-up form for a given step: names, email, sex, date of birth as a long, location,
 * rels, inst and password. toJSON writes every field through RequestParams before appending the
 * base class's toJSON output; with no setters, the values are fixed at construction.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

/**
 * The Class <code>SignUpInput</code>.
 * 
 */
public class SignUpInput extends VersionApiInput {

	private String fNm;
	private String lNm;
	private String email;
	private String pwd;
	private String sx;
	private int step;
	private long dob;
	private String loc;
	
	private String rels;
	private String inst;


	public SignUpInput(int step, String fNm, String lNm,
			String email, String sx, long dob, String loc,
			String rels, String inst, String pwd)
	{
		super(NordaVikBaseActivity.appVersion);
		this.step = step;
		this.fNm = fNm;
		this.lNm = lNm;
		this.email = email;
		this.sx = sx;
		this.dob = dob;
		this.loc = loc;
		this.rels = rels;
		this.inst = inst;
		this.pwd = pwd;
	}

	@Override
	public String toJSON()
	{
		RequestParams params = new RequestParams();
		

		params.add("dob", dob);
		params.add("email", email);
		params.add("fNm", fNm);
	
		params.add("inst", inst);
		params.add("lNm", lNm);
		params.add("loc", loc);
		params.add("pwd", pwd);	
		params.add("rels", rels);
		params.add("sx", sx);
		params.add("step", step);
		
		return params.toString() + super.toJSON();

	}

}
