// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: the base
// of all warehouse entities (id, creator, updater and their times).
package org.jalvoNix.types;

import java.time.LocalDateTime;

public abstract class IndiciaType {

	private int id;

	private int createdById;

	private int updatedById;

	private LocalDateTime createdOn;

	private LocalDateTime updatedOn;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getCreatedById() {
		return createdById;
	}

	public void setCreatedBy(int userId) {
		this.createdById = userId;
	}

	public long getUpdatedById() {
		return updatedById;
	}

	public void setUpdatedBy(int userId) {
		this.updatedById = userId;
	}

	public LocalDateTime getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(LocalDateTime createdOn) {
		this.createdOn = createdOn;
	}

	public LocalDateTime getUpdatedOn() {
		return updatedOn;
	}

	public void setUpdatedOn(LocalDateTime updatedOn) {
		this.updatedOn = updatedOn;
	}
}
