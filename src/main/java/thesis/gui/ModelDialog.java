/*
 * Modal dialog for building a list of galaxies and saving it to a file. One set of editor widgets
 * serves every galaxy: the 1-based galaxyIndex spinner picks the current galaxy, and
 * setGalaxyModels rebinds each editor to that galaxy's own models. The Universe component gets the
 * list and the index, listens to each galaxy's position, velocity and radius models, and is
 * repainted when a galaxy is added or deleted. createContentPanel must create galaxyIndex and
 * universe before createOptionsPanel builds the editors, because that step calls addGalaxy, which
 * uses both. Generating calls UniverseModel.save, then either opens a simulator on the file or
 * reports success.
 */
package thesis.gui;

import java.awt.FileDialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import thesis.simulation.UniverseModel;

public final class ModelDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * After construction this list holds at least one galaxy, because deletion is disabled while
	 * only one remains.
	 */
	private List<Galaxy> galaxies;
	private Universe universe;

	private JButton deleteButton;
	private JCheckBox openSimulator;

	/**
	 * Its value is 1-based and its maximum follows the list size.
	 */
	private SpinnerNumberModel galaxyIndex;
	private JSpinner positionXSpinner;
	private JSpinner positionYSpinner;
	private JSpinner velocityXSpinner;
	private JSpinner velocityYSpinner;
	private JSpinner radiusSpinner;
	private JSpinner massSpinner;
	private JSpinner numStarsSpinner;
	@SuppressWarnings("rawtypes")
	private JComboBox distributionComboBox;

	/**
	 * The list must exist before createContentPanel runs, because the first galaxy is added to it
	 * during that call.
	 */
	public ModelDialog(Window owner) {
		super(owner, "Model", JDialog.DEFAULT_MODALITY_TYPE);

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		galaxies = new ArrayList<>();

		setResizable(false);
		setContentPane(createContentPanel());

		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * Subtracts 1 because the spinner is 1-based: a value of 3 selects galaxies.get(2). Only
	 * models are swapped, so the editors then show and change that galaxy's values directly.
	 */
	@SuppressWarnings("unchecked")
	private void setGalaxyModels() {
		Galaxy galaxy = galaxies.get(galaxyIndex.getNumber().intValue() - 1);

		positionXSpinner.setModel(galaxy.getPositionX());
		positionYSpinner.setModel(galaxy.getPositionY());
		velocityXSpinner.setModel(galaxy.getVelocityX());
		velocityYSpinner.setModel(galaxy.getVelocityY());
		radiusSpinner.setModel(galaxy.getRadius());
		massSpinner.setModel(galaxy.getMass());
		numStarsSpinner.setModel(galaxy.getNumberOfStars());
		distributionComboBox.setModel(galaxy.getDistribution());
	}

	/**
	 * Only the models that affect the drawing are wired to universe; mass, star count and
	 * distribution are not. Raising the maximum before selecting the new last galaxy keeps the
	 * value in range, and the value change fires the spinner's listener, which rebinds the editors
	 * to the new galaxy.
	 */
	private void addGalaxy(Galaxy galaxy) {
		galaxy.getPositionX().addChangeListener(universe);
		galaxy.getPositionY().addChangeListener(universe);
		galaxy.getVelocityX().addChangeListener(universe);
		galaxy.getVelocityY().addChangeListener(universe);
		galaxy.getRadius().addChangeListener(universe);

		galaxies.add(galaxy);

		galaxyIndex.setMinimum(1);
		galaxyIndex.setMaximum(galaxies.size());
		galaxyIndex.setValue(galaxies.size());

		// Delete is enabled once two or more galaxies exist.
		if (galaxies.size() > 1)
			deleteButton.setEnabled(true);

		universe.repaint();
	}

	/**
	 * Example with three galaxies: deleting galaxy 3 gives index 2, which equals the new size 2,
	 * so the value steps back to 2. Deleting galaxy 2 gives index 1, so the value stays 2 and now
	 * refers to the former third galaxy.
	 */
	private void deleteCurrentGalaxy() {
		int index = galaxyIndex.getNumber().intValue() - 1;

		galaxies.remove(index);

		if (index == galaxies.size())
			galaxyIndex.setValue(index);
		else
			// the index is unchanged, so no change event refreshes the editors
			setGalaxyModels();

		// The maximum is lowered only after the value has been moved into the smaller range.
		galaxyIndex.setMaximum(galaxies.size());

		// With one galaxy left, delete is disabled again, so the list cannot be emptied through
		// this button.
		if (galaxies.size() == 1)
			deleteButton.setEnabled(false);

		universe.repaint();
	}

	/**
	 * Saves the galaxies to the named file. If the checkbox is ticked, it disposes this dialog and
	 * opens a simulator on the same file, owned by this dialog's owner; otherwise it shows a
	 * success message.
	 */
	private void generateUniverse(String filename) {
		try {
			UniverseModel.save(galaxies, filename);

			if (openSimulator.isSelected()) {
				dispose();
				new SimulationDialog(getOwner(), filename).setVisible(true);
			} else {
				Application.showMessage("Model je uspješno zapisan.");
			}
		} catch (FileNotFoundException e) {
			Application.showError("Odabranu datoteku nije moguće koristiti za pisanje.");
		} catch (IOException e) {
			Application.showError("Dogodila se greška tijekom zapisivanje modela.");
		}
	}

	private JPanel createContentPanel() {
		// The range starts at 1..1 because exactly one galaxy is added while the options panel is
		// built.
		galaxyIndex = new SpinnerNumberModel(1, 1, 1, 1);

		JLabel galaxyIndexLabel = new JLabel("Galaksija:");
		JSpinner galaxyIndexSpinner = new JSpinner(galaxyIndex);
		// JSpinner forwards its model's change events, so every new index value rebinds the
		// editors.
		galaxyIndexSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				setGalaxyModels();
			}
		});

		deleteButton = new JButton("Izbriši");
		deleteButton.setEnabled(false);
		deleteButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				deleteCurrentGalaxy();
			}
		});

		JButton addButton = new JButton("Stvori novu");
		addButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addGalaxy(new Galaxy());
			}
		});

		// Must be created before createOptionsPanel, because addGalaxy registers universe as a
		// listener and repaints it.
		universe = new Universe(galaxies, galaxyIndex);

		JPanel optionsPanel = createOptionsPanel();

		JLabel fileLabel = new JLabel("Datoteka:");
		// Declared final so the anonymous listeners below can read it.
		final JTextField fileTextField = new JTextField();
		JButton fileButton = new JButton("...");
		fileButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Application.openFileDialog(FileDialog.SAVE, fileTextField);
			}
		});

		JButton generateButton = new JButton("Stvori model");
		openSimulator = new JCheckBox("i otvori simulator");
		generateButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The file name is read when the button is clicked, so a typed path works as well
				// as one picked with the file button.
				generateUniverse(fileTextField.getText());
			}
		});

		JPanel panel = new JPanel();

		GroupLayout layout = new GroupLayout(panel);
		panel.setLayout(layout);

		// Rows are stacked in one column, and the index spinner has a fixed width of 60 pixels.
		layout.setHorizontalGroup(layout.createSequentialGroup().addContainerGap()
				.addGroup(
						layout.createParallelGroup()
								.addGroup(
										layout.createSequentialGroup().addComponent(galaxyIndexLabel)
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(galaxyIndexSpinner, 60, 60, 60)
												.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
												.addComponent(deleteButton)
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(addButton))
								.addComponent(optionsPanel).addComponent(universe)
								.addGroup(layout.createSequentialGroup().addComponent(fileLabel)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(fileTextField)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(fileButton))
								.addGroup(layout.createSequentialGroup().addComponent(generateButton)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(openSimulator)))
				.addContainerGap());
		layout.setVerticalGroup(layout.createSequentialGroup().addContainerGap()
				.addGroup(
						layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(galaxyIndexLabel)
								.addComponent(galaxyIndexSpinner).addComponent(deleteButton).addComponent(addButton))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(optionsPanel)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(universe)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(fileLabel)
						.addComponent(fileTextField).addComponent(fileButton))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(generateButton)
						.addComponent(openSimulator))
				.addContainerGap());

		return panel;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private JPanel createOptionsPanel() {
		// The editors are first bound to this galaxy's models, then addGalaxy makes it galaxy 1.
		Galaxy galaxy = new Galaxy();

		JLabel positionLabel = new JLabel("Položaj:");
		positionXSpinner = new JSpinner(galaxy.getPositionX());
		positionYSpinner = new JSpinner(galaxy.getPositionY());

		JLabel velocityLabel = new JLabel("Brzina:");
		velocityXSpinner = new JSpinner(galaxy.getVelocityX());
		velocityYSpinner = new JSpinner(galaxy.getVelocityY());

		JLabel radiusLabel = new JLabel("Polumjer:");
		radiusSpinner = new JSpinner(galaxy.getRadius());

		JLabel massLabel = new JLabel("Masa:");
		massSpinner = new JSpinner(galaxy.getMass());

		JLabel numStarsLabel = new JLabel("Broj zvijezda:");
		numStarsSpinner = new JSpinner(galaxy.getNumberOfStars());

		JLabel distributionLabel = new JLabel("Raspodjela:");
		distributionComboBox = new JComboBox(galaxy.getDistribution());

		// The index is already 1 and the list size becomes 1, so setValue fires no change event.
		// The editors stay bound to the models they were built with, which belong to this same
		// galaxy.
		addGalaxy(galaxy);

		JPanel panel = new JPanel();

		GroupLayout layout = new GroupLayout(panel);
		panel.setLayout(layout);
		panel.setBorder(BorderFactory.createEtchedBorder());

		// Stretchable container gaps on both sides centre the groups. The spinners are at least 70
		// pixels wide, and the star count and distribution fields are 110.
		layout.setHorizontalGroup(layout.createSequentialGroup()
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(positionLabel)
						.addComponent(velocityLabel))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup().addComponent(positionXSpinner, 70, 70, GroupLayout.DEFAULT_SIZE)
						.addComponent(velocityXSpinner, 70, 70, GroupLayout.DEFAULT_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup().addComponent(positionYSpinner, 70, 70, GroupLayout.DEFAULT_SIZE)
						.addComponent(velocityYSpinner, 70, 70, GroupLayout.DEFAULT_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(radiusLabel)
						.addComponent(massLabel))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup().addComponent(radiusSpinner, 70, 70, GroupLayout.DEFAULT_SIZE)
						.addComponent(massSpinner, 70, 70, GroupLayout.DEFAULT_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(numStarsLabel)
						.addComponent(distributionLabel))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(
						layout.createParallelGroup()
								.addComponent(numStarsSpinner, 110, 110, GroupLayout.DEFAULT_SIZE)
								.addComponent(distributionComboBox, 110, 110, GroupLayout.DEFAULT_SIZE))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
		// Two baseline-aligned rows: position, radius and star count above velocity, mass and
		// distribution.
		layout.setVerticalGroup(layout.createSequentialGroup().addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(positionLabel)
						.addComponent(positionXSpinner).addComponent(positionYSpinner).addComponent(radiusLabel)
						.addComponent(radiusSpinner).addComponent(numStarsLabel).addComponent(numStarsSpinner))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(
						layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(velocityLabel)
								.addComponent(velocityXSpinner).addComponent(velocityYSpinner).addComponent(massLabel)
								.addComponent(massSpinner).addComponent(distributionLabel)
								.addComponent(distributionComboBox))
				.addContainerGap());

		return panel;
	}
}
