package a.a;

/** A named ad placement and its loader. */
public class AdUnit {
	private final AdLoader loader;
	private final String name;

	public AdUnit(AdLoader loader, String name) {
		this.loader = loader;
		this.name = name;
	}

	public AdLoader getLoader() {
		return loader;
	}

	public String getName() {
		return name;
	}
}
