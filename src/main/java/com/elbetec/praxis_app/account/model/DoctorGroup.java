/*
 * Doctor group whose display name is the string resource doctor_group_ plus key, looked up once in
 * the constructor.
 */
package com.elbetec.praxis_app.account.model;

import common.StringResources;

public class DoctorGroup {
	public String        key;
	public String        name = "";
	public Long           id = Long.valueOf(0);
	public DoctorGroup(String key, Long id){
		this.key = key;
		this.name = StringResources.get("doctor_group_"+key);
		this.id = id;
	}

}
