package me.criss.project;

// A faction is known by its id; a player without a faction has the faction with the id "".
public class Faction {

	private final String id;

	private Faction(String id) {
		this.id = id == null ? "" : id;
	}

	public static Faction getFaction(String id) {
		return new Faction(id);
	}

	public String getId() {
		return id;
	}

	// Levels.onChat compares a faction both with another faction and with "" (no faction)
	@Override
	public boolean equals(Object o) {
		return id.equals(o instanceof Faction ? ((Faction) o).id : o);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
