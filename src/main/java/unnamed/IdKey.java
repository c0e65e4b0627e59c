/*
 * A record whose equality and hash come from id alone, so the flags and args never affect lookups.
 */
package unnamed;

public final class IdKey {
	public int id;
	public boolean enabled;
	public boolean active;
	public Object[] args;
	public IdKey(int id, boolean active, boolean enabled, Object[] args) {
		this.id = id;
		this.active = active;
		this.enabled = enabled;
		this.args = args;
	}
	public final int hashCode() {
		return id;
	}
	/**
	 * Null or any other type gives false.
	 */
	public final boolean equals(Object o) {
		if (!(o instanceof IdKey))
			return false;
		IdKey k = (IdKey) o;
		if (k.id == id)
			return true;
		return false;
	}
}
