/*
 * A plain mutable holder of strings that the activities fill from Parse rows and hand to their
 * list adapters. Every field starts as null, and a screen fills only the setters it calls, so each
 * list reads a different subset.
 */
package com.weldatec.fastr2;

/**
 * One row of the app's lists and grids: a user, a message or an item, as read from Parse.
 */
public class ImageList {
	/**
	 * URLs of up to four profile pictures, filled from imageFile through imageFile4 by
	 * MainActivity's userItem; each is null where that picture is missing.
	 */
	private String image;
	private String image2;
	private String image3;
	private String image4;
	/**
	 * The image URL of a chat or item row, taken from its imageFile, or null.
	 */
	private String flag;
	private String name;
	/**
	 * Already formatted display text, not a parseable date.
	 */
	private String date;
	private String description;
	private String country;
	private String location;
	private String latitude;
	private String longitude;
	private String relationship;
	private String bedrole;
	private String mood;
	private String nameFrom;
	/**
	 * nameFrom and idFrom are the viewing user, and nameTo and idTo are the listed user, in
	 * MainActivity's userItem. In ranking activity rows, idFrom is the ranker and idTo the rankee.
	 */
	private String nameTo;
	private String idFrom;
	private String idTo;
	/**
	 * The row's own Parse object id, except in chat rows, where showChat stores the poster's user
	 * id.
	 */
	private String objectId;
	private String readStatus;
	private String selfDestruct;
	private String cost;
	/**
	 * Points kept as text: an item's fScore (defaulting to 0), or a user's summed pointsChange on
	 * the leaderboard.
	 */
	private String fscore;
	/**
	 * The 1-based leaderboard position, kept as text.
	 */
	private String rankIndex;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImage2() {
		return image2;
	}

	public void setImage2(String image2) {
		this.image2 = image2;
	}

	public String getImage3() {
		return image3;
	}

	public void setImage3(String image3) {
		this.image3 = image3;
	}

	public String getImage4() {
		return image4;
	}

	public void setImage4(String image4) {
		this.image4 = image4;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	/**
	 * The lower-case accessor names are the ones callers use, so renaming one means changing every
	 * caller.
	 */
	public String getname() {
		return name;
	}

	public void setname(String name) {
		this.name = name;
	}

	public String getdate() {
		return date;
	}

	public void setdate(String date) {
		this.date = date;
	}

	public String getdescription() {
		return description;
	}

	public void setdescription(String description) {
		this.description = description;
	}

	public String getcountry() {
		return country;
	}

	public void setcountry(String country) {
		this.country = country;
	}

	public String getlocation() {
		return location;
	}

	public void setlocation(String location) {
		this.location = location;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getrelationship() {
		return relationship;
	}

	public void setrelationship(String relationship) {
		this.relationship = relationship;
	}

	public String getbedrole() {
		return bedrole;
	}

	public void setbedrole(String bedrole) {
		this.bedrole = bedrole;
	}

	public String getmood() {
		return mood;
	}

	public void setmood(String mood) {
		this.mood = mood;
	}

	public String getnameFrom() {
		return nameFrom;
	}

	public void setnameFrom(String nameFrom) {
		this.nameFrom = nameFrom;
	}

	public String getnameTo() {
		return nameTo;
	}

	public void setnameTo(String nameTo) {
		this.nameTo = nameTo;
	}

	public String getidFrom() {
		return idFrom;
	}

	public void setidFrom(String idFrom) {
		this.idFrom = idFrom;
	}

	public String getidTo() {
		return idTo;
	}

	public void setidTo(String idTo) {
		this.idTo = idTo;
	}

	public String getobjectId() {
		return objectId;
	}

	public void setobjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getreadStatus() {
		return readStatus;
	}

	public void setreadStatus(String readStatus) {
		this.readStatus = readStatus;
	}

	public String getSelfDestruct() {
		return selfDestruct;
	}

	public void setSelfDestruct(String selfDestruct) {
		this.selfDestruct = selfDestruct;
	}

	public String getcost() {
		return cost;
	}

	public void setcost(String cost) {
		this.cost = cost;
	}

	public String getfscore() {
		return fscore;
	}

	public void setfscore(String fscore) {
		this.fscore = fscore;
	}

	public String getrankIndex() {
		return rankIndex;
	}

	public void setrankIndex(String rankIndex) {
		this.rankIndex = rankIndex;
	}
}
