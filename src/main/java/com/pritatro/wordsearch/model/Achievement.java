/*
 * Serializable achievement record with id, name, description, points, a secret flag and reached
 * state. The "available" getters hide a secret achievement until it is reached.
 */
package com.pritatro.wordsearch.model;

import android.content.Context;

import com.pritatro.wordsearchlite.R;

import java.io.Serializable;
import java.util.Date;

public class Achievement implements Serializable {

	private String id;
	private String name;
	private String description;
	private int points;
	private boolean secret;
	/**
	 * dateReached and reached are set separately, and neither setter updates the other.
	 */
	private Date dateReached;
	private boolean reached;
	
	public String GetId() {
		return this.id;
	}
	public void setId(String value) {
		this.id = value;
	}
	public String getName() {
		return name;
	}
	public void setName(String value) {
		this.name = value;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String value) {
		this.description = value;
	}
	
	/**
	 * A secret, unreached achievement shows the achievementSecret string resource in place of its
	 * name.
	 */
	public String getAvailableName(Context context) {
		if (this.isSecret() && !this.isReached())
			return context.getResources().getString(R.string.achievementSecret);
		else
			return this.getName();
	}
	public String getAvailableDescription() {
		if (this.isSecret() && !this.isReached())
			return "?";
		else
			return this.getDescription();
	}	
	public int getPoints() {
		return this.points;
	}
	public void setPoints(int value) {
		this.points = value;
	}
	public boolean isSecret() {
		return this.secret;
	}
	public void setAsSecret(boolean value) {
		this.secret = value;
	}

	public Date getDateReached() {
		return this.dateReached;
	}
	public void setDateReached(Date value) {
		this.dateReached = value;
	}	
	
	public boolean isReached() {
		return this.reached;
	}
	public void setAsReached(boolean value) {
		this.reached = value;
	}	
	
}
