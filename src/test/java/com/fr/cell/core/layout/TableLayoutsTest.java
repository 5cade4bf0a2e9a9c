/*
 * A manual demo rather than an automated test. main opens a near-full-screen frame showing six
 * titled panels arranged by TableLayouts.createTableLayoutPane in a three-by-three grid, with some
 * cells null.
 */
package com.fr.cell.core.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class TableLayoutsTest {
	protected void createFrame() {
		JFrame frame = new JFrame("TableLayoutFactoryTest");

		int inset = 50;
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Leaves a 50-pixel margin on every side; on a 1920 by 1080 screen the frame is 1820 by
		// 980 at (50, 50).
		frame.setBounds(inset, inset, screenSize.width - inset * 2,
				screenSize.height - inset * 2);

		JPanel contentPane = new JPanel();
		JPanel jPanel = new JPanel();
		JPanel jPanel2 = new JPanel();
		JPanel jPanel3 = new JPanel();
		JPanel jPanel4 = new JPanel();
		JPanel jPanel5 = new JPanel();
		JPanel jPanel6 = new JPanel();

		jPanel.setBorder(BorderFactory.createTitledBorder("1"));
		jPanel2.setBorder(BorderFactory.createTitledBorder("2"));
		jPanel3.setBorder(BorderFactory.createTitledBorder("3"));
		jPanel4.setBorder(BorderFactory.createTitledBorder("4"));
		jPanel5.setBorder(BorderFactory.createTitledBorder("5"));
		jPanel6.setBorder(BorderFactory.createTitledBorder("6"));

		// Each spec has three entries, matching the three rows of components, each of which holds
		// three entries.
		double[] colSpec = new double[] { 0.5, 0.1, 0.2 };
		double[] rowSpec = new double[] { 0.1, 0.2, 0.3 };
		Component[][] components = new Component[][] {
				new Component[] { jPanel, null, jPanel3 },
				new Component[] { null, jPanel4, jPanel2 },
				new Component[] { null, jPanel5, jPanel6 }, };

		JPanel tableLayoutsPane = TableLayouts.createTableLayoutPane(
				components, colSpec, rowSpec);

		Container mainPanel = frame.getContentPane();
		mainPanel.add(tableLayoutsPane);

		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}

	protected void quit() {
		System.exit(0);
	}

	public static void main(String[] arg) {
		// This setting only affects frames created afterwards, so it must run before createFrame.
		JFrame.setDefaultLookAndFeelDecorated(true);
		TableLayoutsTest spf = new TableLayoutsTest();
		spf.createFrame();
	}
}
