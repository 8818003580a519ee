// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: a medium
// (a file stored on the warehouse) of the entity with the target id.
package org.jalvoNix.types;

public abstract class MediumType extends IndiciaType {

	private MediaTypeAsSubelement mediaType;

	private String caption;

	private String path;

	private int targetId;

	public MediaTypeAsSubelement getMediaType() {
		return mediaType;
	}

	public void setMediaType(MediaTypeAsSubelement mediaType) {
		this.mediaType = mediaType;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}
}
