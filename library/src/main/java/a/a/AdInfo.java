package a.a;

/** An ad unit id and the network (source) it belongs to. */
public class AdInfo {
	private final String unitId;
	private final String source;

	public AdInfo(String unitId, String source) {
		this.unitId = unitId;
		this.source = source;
	}

	public String getUnitId() {
		return unitId;
	}

	public String getSource() {
		return source;
	}
}
