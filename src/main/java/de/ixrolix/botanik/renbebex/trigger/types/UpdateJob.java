package de.ixrolix.botanik.renbebex.trigger.types;

import java.time.LocalDateTime;
import java.util.Objects;

/**
 * A deferred update of one entity, due from its start time on. Two jobs are equal when entity,
 * id and start time are equal.
 */
public class UpdateJob {

	private final Entity entity;
	private final int id;
	private final LocalDateTime startTime;

	public UpdateJob(Entity entity, int id, LocalDateTime startTime) {
		this.entity = entity;
		this.id = id;
		this.startTime = startTime;
	}

	public Entity getEntity() {
		return entity;
	}

	public int getId() {
		return id;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof UpdateJob)) {
			return false;
		}
		UpdateJob other = (UpdateJob) obj;
		return entity == other.entity && id == other.id && Objects.equals(startTime, other.startTime);
	}

	@Override
	public int hashCode() {
		return Objects.hash(entity, id, startTime);
	}

	@Override
	public String toString() {
		return "UpdateJob [entity=" + entity + ", id=" + id + ", startTime=" + startTime + "]";
	}
}
