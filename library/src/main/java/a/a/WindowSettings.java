package a.a;

public class WindowSettings {
	// banners go in an application panel window instead of a system window
	public static boolean panelWindow;
}
