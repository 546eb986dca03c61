package com.velsaria;

import com.torrera.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README), not a test: the program from its launcher to its main screen,
 * against the stand-in server; prints the texts on screen and writes target/start-screen.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

	@Test
	public void start() throws Exception {
		MainActivity main = Screens.main();
		// the featured games come in from the server
		Screens.idle(40);
		System.out.println("On screen: " + main.getClass().getName());
		for (String text : Screens.texts(main.getWindow().getDecorView()))
			System.out.println("  " + text);
		Screens.screenshot(main, "target/start-screen.png");
		System.out.println("Screenshot: target/start-screen.png");
	}
}
