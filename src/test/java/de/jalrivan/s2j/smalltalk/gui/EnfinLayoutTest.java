/*
 * Exercises EnfinLayout through a live AWT Panel. Children are placed with setBounds, and the
 * tests check that on later resizes each child keeps its distance to the right and bottom edges,
 * moving or stretching by its constraint. They also cover changing, reading, dropping and
 * re-measuring constraints, size reports built from visible children and insets, and the layout's
 * bean behaviour. JUnit builds a new instance per test method, so every test gets a fresh layout
 * and panel.
 */
package de.jalrivan.s2j.smalltalk.gui;

import static org.junit.Assert.assertEquals;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.Rectangle;
import java.beans.Beans;
import java.beans.Introspector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.junit.Test;

/**
 * Drives {@link EnfinLayout} the way AWT does, headless: children join with Container.add(c,
 * constraint), and a resize is setSize, invalidate (invalidateLayout) and doLayout
 * (layoutContainer).
 */
public class EnfinLayoutTest {
	/**
	 * Held as a field so the tests can call setConstraints, getConstraints and resetConstraints on
	 * the same object the panel uses.
	 */
	private final EnfinLayout layout = new EnfinLayout();
	private final Panel panel = new Panel(layout);

	/**
	 * Bounds are set before add, so the geometry a child has when it joins is what the later
	 * assertions measure from.
	 */
	private Component add(int x, int y, int width, int height, Object constraint) {
		Canvas child = new Canvas();
		child.setBounds(x, y, width, height);
		panel.add(child, constraint);
		return child;
	}

	/**
	 * invalidate runs before doLayout so invalidateLayout is called ahead of layoutContainer, the
	 * same order a real AWT resize produces.
	 */
	private void resize(int width, int height) {
		panel.setSize(width, height);
		panel.invalidate();
		panel.doLayout();
	}

	@Test
	public void childrenFollowTheRightAndBottomBorderOnResize() {
		panel.setSize(400, 300);
		Component move = add(300, 200, 50, 30, EnfinLayout.HMOVE_VMOVE);
		Component stretch = add(10, 10, 350, 250, EnfinLayout.HRESIZE_VRESIZE);
		Component moveStretch = add(320, 20, 40, 200, EnfinLayout.HMOVE_VRESIZE);
		Component wide = add(10, 270, 300, 20, EnfinLayout.HRESIZE);
		Component still = add(50, 50, 20, 20, Short.valueOf(EnfinLayout.Static));
		Component named = add(60, 60, 20, 20, "HMOVE_VMOVE");
		Component plain = new Canvas();
		plain.setBounds(70, 70, 20, 20);
		panel.add(plain);

		// Each axis grows by 100, so the HMOVE_VMOVE child goes from 300,200 to 400,300, and the
		// stretched child goes from 350x250 to 450x350.
		resize(500, 400);
		assertEquals(new Rectangle(400, 300, 50, 30), move.getBounds());
		assertEquals(new Rectangle(10, 10, 450, 350), stretch.getBounds());
		assertEquals(new Rectangle(420, 20, 40, 300), moveStretch.getBounds());
		assertEquals(new Rectangle(10, 270, 400, 20), wide.getBounds());

		resize(300, 200);
		assertEquals(new Rectangle(200, 100, 50, 30), move.getBounds());
		assertEquals(new Rectangle(10, 10, 250, 150), stretch.getBounds());
		assertEquals(new Rectangle(220, 20, 40, 100), moveStretch.getBounds());
		assertEquals(new Rectangle(10, 270, 200, 20), wide.getBounds());
		// A Static Short, the string "HMOVE_VMOVE" and no constraint all leave a child where it
		// was put.
		assertEquals(new Rectangle(50, 50, 20, 20), still.getBounds());
		assertEquals(new Rectangle(60, 60, 20, 20), named.getBounds());
		assertEquals(new Rectangle(70, 70, 20, 20), plain.getBounds());
	}

	@Test
	public void constraintsAreSetReadAndDroppedAtRunTime() {
		panel.setSize(400, 300);
		Component child = add(300, 200, 50, 30, null);
		layout.setConstraints(child, EnfinLayout.HMove | EnfinLayout.HResize);
		// Move and resize on the same axis read back as resize alone.
		assertEquals(EnfinLayout.HResize, layout.getConstraints(child));

		// Removing the child drops its constraint: it reads as 0, and the child no longer follows
		// resizes.
		panel.remove(child);
		assertEquals(0, layout.getConstraints(child));
		resize(500, 400);
		assertEquals(new Rectangle(300, 200, 50, 30), child.getBounds());
	}

	@Test
	public void resetConstraintsAndAnUnchangedInvalidateRemeasureAHandMove() {
		panel.setSize(400, 300);
		Component child = add(300, 200, 50, 30, EnfinLayout.HMOVE_VMOVE);
		child.setLocation(250, 150);
		// The hand move to 250,150 is re-measured at 400x300, so growing to 500x400 gives 350,250.
		layout.resetConstraints(child);
		resize(500, 400);
		assertEquals(new Rectangle(350, 250, 50, 30), child.getBounds());

		child.setLocation(300, 200);
		// An invalidate at the unchanged 500x400 also re-measures, so the child placed at 300,200
		// lands at 400,300 once the panel is 600x500.
		panel.invalidate();
		resize(600, 500);
		assertEquals(new Rectangle(400, 300, 50, 30), child.getBounds());
	}

	@Test
	public void sizesCoverVisibleChildrenAndInsets() {
		JPanel swing = new JPanel(layout);
		swing.setBorder(BorderFactory.createEmptyBorder(1, 2, 3, 4));
		Canvas visible = new Canvas();
		visible.setBounds(10, 20, 100, 50);
		swing.add(visible, EnfinLayout.HMOVE);
		Canvas hidden = new Canvas();
		hidden.setBounds(500, 500, 10, 10);
		hidden.setVisible(false);
		swing.add(hidden);

		// The visible child's far edge is 110,70; the empty border adds left 2 plus right 4, and
		// top 1 plus bottom 3. The hidden child at 500,500 is ignored.
		assertEquals(new Dimension(110 + 2 + 4, 70 + 1 + 3), swing.getPreferredSize());
		assertEquals(new Dimension(10, 10), swing.getMinimumSize());
		assertEquals(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE), swing.getMaximumSize());
		assertEquals(1.0f, swing.getAlignmentX(), 0f);
		assertEquals(1.0f, swing.getAlignmentY(), 0f);
	}

	@Test
	public void beanBuildersSeeNoPropertiesAndMeasureAgainstTheLiveParent() throws Exception {
		assertEquals(0, Introspector.getBeanInfo(EnfinLayout.class).getPropertyDescriptors().length);

		panel.setSize(400, 300);
		Component child = add(300, 200, 50, 30, EnfinLayout.HMOVE_VMOVE);
		panel.setSize(500, 400);
		// At design time the reset measures against the parent's current 500x400, so a layout at
		// that same size leaves the child at 300,200. The finally block clears the global
		// design-time flag so other tests are not affected.
		Beans.setDesignTime(true);
		try {
			layout.resetConstraints(child);
		} finally {
			Beans.setDesignTime(false);
		}
		resize(500, 400);
		assertEquals(new Rectangle(300, 200, 50, 30), child.getBounds());
	}

	@Test
	public void aTinyParentLeavesTheFirstPassToMeasureOnly() {
		// The child joins while the panel is still 0x0, so the first layout only measures and the
		// second one moves the child by 100.
		Component child = add(300, 200, 50, 30, EnfinLayout.HMOVE_VMOVE);
		resize(400, 300);
		assertEquals(new Rectangle(300, 200, 50, 30), child.getBounds());
		resize(500, 400);
		assertEquals(new Rectangle(400, 300, 50, 30), child.getBounds());
	}
}
