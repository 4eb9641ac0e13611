/*
 * Modal Swing dialog that gathers simulation parameters, loads a body model in the background,
 * builds one of three simulator kinds and reports progress, elapsed time and per-phase timing
 * shares while it runs. Control runs from the start button through startSimulation, whose
 * SwingWorker loads the model and then calls createSimulator, which starts the simulator. From
 * then on each change event from the simulator calls updateProgress, which calls stopSimulation
 * once the step count is reached; the stop button and closing the dialog also call it. The fields
 * simulator, recorder, timer and simulationStart are shared by these methods, and setOptionsEnable
 * with toggleStartStopButtons switch the form between its idle and running states.
 */
package thesis.gui;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import thesis.simulation.DynamicSimulator;
import thesis.simulation.Integrator;
import thesis.simulation.SequentialSimulator;
import thesis.simulation.Simulator;
import thesis.simulation.StaticSimulator;
import thesis.simulation.UniverseModel;
import thesis.simulation.VideoRecorder;
import thesis.tree.Body;

/**
 * Holds one run at a time: a new simulator and recorder replace the previous ones on each start,
 * and the form stays disabled until that run is stopped.
 */
public final class SimulationDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	/**
	 * Null until the first successful createSimulator; stopSimulation and updateProgress are
	 * reached only after that, because the timer and the stop button become active there.
	 */
	private Simulator simulator;
	/**
	 * Null when the video checkbox was unchecked at start, so both updateProgress and
	 * stopSimulation check it before use.
	 */
	private VideoRecorder recorder;
	/**
	 * Runs only between createSimulator and stopSimulation, so the window-close handler uses its
	 * running state to tell whether a run is active.
	 */
	private Timer timer;
	/**
	 * Wall-clock milliseconds taken just before the timer starts; updateTotalTime subtracts it
	 * from the current time.
	 */
	private long simulationStart;

	private JTextField modelFile;
	/**
	 * Read only in createSimulator; the widgets are disabled during a run, so values cannot change
	 * mid-run.
	 */
	private SpinnerNumberModel steps;
	/**
	 * Holds a base-10 exponent, not the step itself: -3 becomes 10^-3 = 0.001 in createSimulator.
	 */
	private SpinnerNumberModel stepSize;
	private SpinnerNumberModel openingAngle;
	/**
	 * Also an exponent: the default -1 becomes 0.1 when passed to the Integrator.
	 */
	private SpinnerNumberModel softeningFactor;
	private JCheckBox recordVideo;
	private JTextField videoFile;
	/**
	 * Index 0 is sequential, 1 static parallel and 2 dynamic parallel; createSimulator and
	 * setOptionsEnable both rely on this order.
	 */
	private JComboBox type;
	private SpinnerNumberModel numThreads;
	/**
	 * A percentage that createSimulator divides by 100, so the default 5 reaches the dynamic
	 * simulator as 0.05f.
	 */
	private SpinnerNumberModel granularity;

	private JProgressBar progress;
	private ImagePanel preview;
	private JLabel totalTime;
	/**
	 * Five labels whose index i shows the share of simulator.getTimer(i); the layout pairs them
	 * with tree construction, tree processing, force calculation, integration and video recording.
	 */
	private JLabel[] percentages;

	/**
	 * Components enabled whenever the form is idle, disabled during a run.
	 */
	private List<Component> options;
	/**
	 * The thread, granularity and video groups are enabled only if the form is idle and their
	 * extra condition holds, see setOptionsEnable.
	 */
	private List<Component> threadsOptions;
	private List<Component> granularityOptions;
	private List<Component> videoOptions;
	private JButton startButton;
	private JButton stopButton;

	/**
	 * Opens with an empty model path for the user to fill in.
	 */
	public SimulationDialog(Window owner)
	{
		this(owner, "");
	}

	public SimulationDialog(Window owner, String modelFilename)
	{
		super(owner, "Simulacija", JDialog.DEFAULT_MODALITY_TYPE);

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		addWindowListener(new WindowAdapter()
		{
			// A run still going when the dialog is disposed is stopped, which also stops the timer
			// and closes the recorder.
			@Override
			public void windowClosed(WindowEvent e)
			{
				if (timer.isRunning())
				{
					stopSimulation();
				}
			}
		});

		timer = new Timer(1000, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				updateTotalTime();
			}
		});
		timer.setInitialDelay(0);
		timer.setRepeats(true);

		// The lists must exist before createContentPanel, which adds every option widget to one of
		// them.
		options = new ArrayList<Component>();
		videoOptions = new ArrayList<Component>();
		threadsOptions = new ArrayList<Component>();
		granularityOptions = new ArrayList<Component>();

		setResizable(false);
		setContentPane(createContentPanel(modelFilename));
		// Must follow createContentPanel because it reads type and recordVideo; with index 0 and
		// the box unchecked, the thread, granularity and video rows start disabled.
		setOptionsEnable(true);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * Splits elapsed milliseconds into whole minutes and leftover seconds: 125300 ms gives 125 s,
	 * so "2m : 5s"; 42000 ms gives just "42s" since zero minutes are omitted. Minutes are not
	 * wrapped into hours.
	 */
	public void updateTotalTime()
	{
		long time = System.currentTimeMillis() - simulationStart;
		long seconds = (time / 1000) % 60;
		long minutes = (time / 1000) / 60;

		StringBuilder text = new StringBuilder();

		if (minutes != 0)
		{
			text.append(minutes).append("m : ");
		}

		text.append(seconds).append("s");

		totalTime.setText(text.toString());
	}

	public void updateProgress()
	{
		// Each call counts one finished step; the maximum was set to the step count, so with 100
		// steps the hundredth call fills the bar.
		progress.setValue(progress.getValue() + 1);

		if (progress.getValue() == progress.getMaximum())
		{
			// Stopping happens before the labels below are refreshed, so the last step's timings
			// and frame are still shown afterwards.
			stopSimulation();
		}

		// Each phase share is its timer over the sum: timers 30, 10, 50, 10, 0 give total 100 and
		// labels "30.00%", "10.00%", "50.00%", "10.00%", "0.00%".
		long[] timers = new long[5];
		long total = 0;

		for (int i = 0; i < timers.length; i++)
		{
			timers[i] = simulator.getTimer(i);
			total += timers[i];
		}

		DecimalFormat format = new DecimalFormat("0.00");

		for (int i = 0; i < timers.length; i++)
		{
			percentages[i].setText(format.format((timers[i] * 100.0) / total) + "%");
		}

		// The preview shows the recorder's latest frame only when a video is being recorded.
		if (recorder != null)
		{
			preview.setImage(recorder.getFrame());
		}
	}

	/**
	 * Switches the form to its running state before the model loads; if loading or setup fails,
	 * done restores the idle state.
	 */
	private void startSimulation()
	{
		setOptionsEnable(false);
		toggleStartStopButtons();
		// No simulator runs while the model loads, so there is nothing yet to stop.
		stopButton.setEnabled(false);

		progress.setValue(0);
		// Indeterminate while the model loads, since the step count is applied only once the
		// simulator is built.
		progress.setIndeterminate(true);
		preview.setImage(null);

		new SwingWorker<Void, Void>()
		{
			// Written in doInBackground and read in done, which SwingWorker runs afterwards on the
			// event dispatch thread.
			private List<Body> bodies;
			private String error;

			@Override
			protected Void doInBackground() throws Exception
			{
				try
				{
					// Loading happens off the event dispatch thread so the dialog stays responsive
					// for large model files.
					bodies = UniverseModel.load(modelFile.getText());
				}
				catch (FileNotFoundException exception)
				{
					// FileNotFoundException is caught before its superclass IOException, so a
					// missing file gets its own message.
					error = "Datoteka modela ne postoji.";
				}
				catch (IOException exception)
				{
					error = "Dogodila se greška tijekom čitanja modela.";
				}

				return null;
			}

			@Override
			protected void done()
			{
				// A null error means the model loaded, so the simulator can be built, unless the
				// dialog was closed meanwhile. createSimulator returns null on success or a message
				// on failure.
				if (error == null && isDisplayable())
				{
					error = createSimulator(bodies);
				}

				// Both outcomes end the indeterminate phase and re-enable the stop button; on
				// failure the error is shown and the form swapped back to idle.
				progress.setIndeterminate(false);
				stopButton.setEnabled(true);

				if (error != null)
				{
					Application.showError(error);
					setOptionsEnable(true);
					toggleStartStopButtons();
				}
			}
		}.execute();
	}

	/**
	 * Returns null once the simulator has started, or a message when the video file cannot be
	 * opened; that check runs first, so a bad path stops the setup before the progress bar or
	 * simulator are touched.
	 */
	private String createSimulator(List<Body> bodies)
	{
		if (recordVideo.isSelected())
		{
			try
			{
				recorder = new VideoRecorder(videoFile.getText());
			}
			catch (FileNotFoundException exception)
			{
				return "Datoteku nije moguće koristiti za zapisivanje video snimke.";
			}
		}
		else
		{
			recorder = null;
		}

		// One listener event per step, so the bar's maximum equals the step count.
		progress.setMaximum(steps.getNumber().intValue());
		progress.setStringPainted(true);

		// Clears the previous run's shares until the first step reports new ones.
		for (JLabel percentage : percentages)
		{
			percentage.setText("");
		}

		// Any index other than 0 or 1 selects the dynamic simulator, which alone also takes the
		// granularity fraction.
		if (type.getSelectedIndex() == 0)
		{
			simulator = new SequentialSimulator(bodies, steps.getNumber().intValue());
		}
		else if (type.getSelectedIndex() == 1)
		{
			simulator = new StaticSimulator(bodies, //
					steps.getNumber().intValue(), numThreads.getNumber().intValue());
		}
		else
		{
			simulator = new DynamicSimulator(bodies, //
					steps.getNumber().intValue(), numThreads.getNumber().intValue(),
					granularity.getNumber().floatValue() / 100.0f);
		}

		// The step size and softening factor are powers of ten from their exponent spinners; the
		// opening angle goes in unchanged, so defaults give 0.001, 0.75 and 0.1.
		simulator.setIntegrator(new Integrator((float) Math.pow(10.0, stepSize.getNumber().intValue()), //
				openingAngle.getNumber().floatValue(), //
				(float) Math.pow(10.0, softeningFactor.getNumber().intValue())));
		simulator.setRecorder(recorder);
		simulator.setChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent event)
			{
				updateProgress();
			}
		});

		// The clock and timer start before the simulator, so elapsed time covers the first step
		// and a window close during the run sees a running timer.
		simulationStart = System.currentTimeMillis();
		timer.start();

		simulator.start();

		return null;
	}

	/**
	 * Freezes the clock first, then interrupts the simulator and waits on join for it to end; an
	 * InterruptedException during the wait is rethrown as an Error.
	 */
	private void stopSimulation()
	{
		timer.stop();
		simulator.interrupt();

		try
		{
			simulator.join();
		}
		catch (InterruptedException exception)
		{
			throw new Error(exception);
		}

		// The recorder is closed only after join, so no frame is written after closing; a write
		// failure is reported once closing has finished.
		if (recorder != null)
		{
			recorder.close();
			if (recorder.hasFailed())
			{
				Application.showError("Dogodila se greška tijekom zapisivanja video snimke.");
			}
		}

		setOptionsEnable(true);
		toggleStartStopButtons();
		progress.setStringPainted(true);
	}

	/**
	 * With false every group is disabled; with true, index 1 and the box unchecked, the common and
	 * thread rows are enabled while the granularity and video rows stay disabled.
	 */
	private void setOptionsEnable(boolean enabled)
	{
		for (Component component : options)
		{
			component.setEnabled(enabled);
		}

		for (Component component : threadsOptions)
		{
			component.setEnabled(enabled && (type.getSelectedIndex() != 0));
		}

		for (Component component : granularityOptions)
		{
			component.setEnabled(enabled && (type.getSelectedIndex() == 2));
		}

		for (Component component : videoOptions)
		{
			component.setEnabled(enabled && recordVideo.isSelected());
		}
	}

	/**
	 * Swaps which of the two buttons sharing one slot is visible.
	 */
	private void toggleStartStopButtons()
	{
		JButton visible = startButton.isVisible() ? startButton : stopButton;
		JButton hidden = visible == startButton ? stopButton : startButton;

		// The hidden button is shown before focus moves to it, and the other is hidden only
		// afterwards, so keyboard focus passes to the new button instead of being lost.
		hidden.setVisible(true);
		if (visible.hasFocus())
		{
			hidden.requestFocusInWindow();
		}

		visible.setVisible(false);
	}

	private JPanel createContentPanel(String modelFilename)
	{
		JLabel modelLabel = new JLabel("Model:");
		modelFile = new JTextField(modelFilename);
		JButton modelButton = new JButton("...");

		options.add(modelLabel);
		options.add(modelFile);
		options.add(modelButton);

		modelButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Application.openFileDialog(FileDialog.LOAD, modelFile);
			}
		});

		// Ranges: 1 to 5000 steps by 10, exponents -9 to -1, opening angle 0.25 to 2 by 0.05.
		steps = new SpinnerNumberModel(100, 1, 5000, 10);
		JLabel stepsLabel = new JLabel("Broj koraka:");
		JSpinner stepsSpinner = new JSpinner(steps);

		stepSize = new SpinnerNumberModel(-3, -9, -1, 1);
		JLabel stepSizeLabel = new JLabel("Veličina koraka:");
		JSpinner stepSizeSpinner = new JSpinner(stepSize);

		openingAngle = new SpinnerNumberModel(0.75, 0.25, 2, 0.05);
		JLabel openingAngleLabel = new JLabel("Kut otvaranja:");
		JSpinner openingAngleSpinner = new JSpinner(openingAngle);

		softeningFactor = new SpinnerNumberModel(-1, -9, -1, 1);
		JLabel softeningFactorLabel = new JLabel("Faktor gušenja:");
		JSpinner softeningFactorSpinner = new JSpinner(softeningFactor);

		options.add(stepsLabel);
		options.add(stepsSpinner);
		options.add(stepSizeLabel);
		options.add(stepSizeSpinner);
		options.add(openingAngleLabel);
		options.add(openingAngleSpinner);
		options.add(softeningFactorLabel);
		options.add(softeningFactorSpinner);

		JLabel typeLabel = new JLabel("Način rada:");
		type = new JComboBox(new DefaultComboBoxModel(new String[] { "Sekvencijalno", //
				"Paralelno (statička raspodjela podataka)", //
				"Paralelno (dinamička raspodjela podataka)" }));
		// Changing the mode re-evaluates which dependent rows apply; the combo is itself disabled
		// during a run, so this fires only when idle.
		type.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				setOptionsEnable(true);
			}
		});

		options.add(typeLabel);
		options.add(type);

		// At least two threads, since this row is used only by the parallel modes.
		numThreads = new SpinnerNumberModel(2, 2, 64, 1);
		JLabel numThreadsLabel = new JLabel("Broj dretvi:");
		JSpinner numThreadsSpinner = new JSpinner(numThreads);

		threadsOptions.add(numThreadsLabel);
		threadsOptions.add(numThreadsSpinner);

		granularity = new SpinnerNumberModel(5, 0, 100, 5);
		JLabel granularityLabel = new JLabel("Zrnatost raspodjele:");
		JSpinner granularitySpinner = new JSpinner(granularity);

		granularityOptions.add(granularityLabel);
		granularityOptions.add(granularitySpinner);

		recordVideo = new JCheckBox("Spremi video snimku");
		// Toggling the checkbox re-enables or disables the file row at once.
		recordVideo.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				setOptionsEnable(true);
			}
		});

		JLabel videoLabel = new JLabel("Datoteka:");
		videoFile = new JTextField();
		JButton videoButton = new JButton("...");
		videoButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Application.openFileDialog(FileDialog.SAVE, videoFile);
			}
		});

		// The checkbox sits in options rather than videoOptions, so it stays usable whenever the
		// form is idle while the file row follows its state.
		options.add(recordVideo);
		videoOptions.add(videoLabel);
		videoOptions.add(videoFile);
		videoOptions.add(videoButton);

		JPanel simulationPanel = createSimulationPanel();
		simulationPanel.setBorder(BorderFactory.createEtchedBorder());

		JPanel panel = new JPanel();
		GroupLayout layout = new GroupLayout(panel);
		panel.setLayout(layout);

		// Spinners get fixed widths of 70 px, or 60 px in the thread row, while the file fields
		// stretch to fill the row.
		layout
				.setHorizontalGroup(layout
						.createSequentialGroup()
						.addContainerGap()
						.addGroup(
								layout
										.createParallelGroup()
										.addGroup(
												layout.createSequentialGroup().addComponent(modelLabel)
														.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(modelFile)
														.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(modelButton))
										.addGroup(
												layout
														.createSequentialGroup()
														.addGroup(
																layout
																		.createParallelGroup(
																				GroupLayout.Alignment.TRAILING)
																		.addComponent(stepsLabel).addComponent(
																				stepSizeLabel))
														.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
														.addGroup(
																layout.createParallelGroup().addComponent(
																		stepsSpinner, 70, 70, 70).addComponent(
																		stepSizeSpinner, 70, 70, 70))
														.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
														.addGroup(
																layout
																		.createParallelGroup(
																				GroupLayout.Alignment.TRAILING)
																		.addComponent(openingAngleLabel)
																		.addComponent(softeningFactorLabel))
														.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
														.addGroup(
																layout.createParallelGroup().addComponent(
																		openingAngleSpinner, 70, 70, 70)
																		.addComponent(softeningFactorSpinner, 70, 70,
																				70)))
										.addGroup(
												layout.createSequentialGroup().addComponent(typeLabel)
														.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(type))
										.addGroup(
												layout.createSequentialGroup().addComponent(numThreadsLabel)
														.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(numThreadsSpinner, 60, 60, 60)
														.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
														.addComponent(granularityLabel)
														.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(granularitySpinner, 60, 60, 60))
										.addComponent(recordVideo)
										.addGroup(
												layout.createSequentialGroup().addComponent(videoLabel)
														.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(videoFile)
														.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(videoButton)).addComponent(simulationPanel))
						.addContainerGap());

		// Rows are baseline-aligned, with wider gaps between the model, parameter, mode, video and
		// run sections.
		layout.setVerticalGroup(layout
				.createSequentialGroup()
				.addContainerGap()
				.addGroup(
						layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(modelLabel)
								.addComponent(modelFile).addComponent(modelButton))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(
						layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(stepsLabel)
								.addComponent(stepsSpinner).addComponent(openingAngleLabel).addComponent(
										openingAngleSpinner))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(
						layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(stepSizeLabel)
								.addComponent(stepSizeSpinner).addComponent(softeningFactorLabel).addComponent(
										softeningFactorSpinner))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(
						layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(typeLabel).addComponent(
								type)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(
						layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(numThreadsLabel)
								.addComponent(numThreadsSpinner).addComponent(granularityLabel).addComponent(
										granularitySpinner)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(recordVideo).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(
						layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(videoLabel).addComponent(
								videoFile).addComponent(videoButton))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(simulationPanel)
				.addContainerGap());

		return panel;
	}

	/**
	 * Builds the run panel: both buttons share one slot with stop hidden at first, followed by the
	 * progress bar, the timing labels and the frame preview.
	 */
	private JPanel createSimulationPanel()
	{
		startButton = new JButton("Pokreni simulaciju");
		startButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				startSimulation();
			}
		});

		stopButton = new JButton("Zaustavi simulaciju");
		stopButton.setVisible(false);
		stopButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				stopSimulation();
			}
		});

		progress = new JProgressBar();

		JLabel totalTimeLabel = new JLabel("Trajanje simulacije:");
		JLabel treeConstructionLabel = new JLabel("Gradnja stabla:");
		JLabel treeProcessingLabel = new JLabel("Obrada stabla:");
		JLabel forceCalculationLabel = new JLabel("Računanje sila:");
		JLabel integrationLabel = new JLabel("Integracija sila:");
		JLabel videoRecordingLabel = new JLabel("Snimanje videa:");

		totalTime = new JLabel("");

		// Five labels, one per timer index read in updateProgress.
		percentages = new JLabel[5];
		for (int i = 0; i < percentages.length; i++)
		{
			percentages[i] = new JLabel("");
		}

		preview = new ImagePanel(240, 135);

		JPanel panel = new JPanel();
		GroupLayout layout = new GroupLayout(panel);
		panel.setLayout(layout);

		// The progress bar is at least 430 px wide; the stretchable gap of 16 px or more pushes
		// the preview to the right edge beside the labels.
		layout
				.setHorizontalGroup(layout
						.createSequentialGroup()
						.addContainerGap()
						.addGroup(
								layout.createParallelGroup().addGroup(
										layout.createSequentialGroup().addComponent(startButton).addComponent(
												stopButton)).addComponent(progress, 430, 430, -1).addGroup(
										layout
												.createSequentialGroup()
												.addGroup(
														layout
																.createParallelGroup(GroupLayout.Alignment.TRAILING)
																.addComponent(totalTimeLabel).addComponent(
																		treeConstructionLabel).addComponent(
																		treeProcessingLabel).addComponent(
																		forceCalculationLabel).addComponent(
																		integrationLabel).addComponent(
																		videoRecordingLabel))
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addGroup(
														layout
																.createParallelGroup()
																.addComponent(totalTime)
																.addGroup(
																		layout
																				.createParallelGroup(
																						GroupLayout.Alignment.TRAILING)
																				.addComponent(percentages[0])
																				.addComponent(percentages[1])
																				.addComponent(percentages[2])
																				.addComponent(percentages[3]).addComponent(
																						percentages[4]))).addGap(16, 16,
														Integer.MAX_VALUE).addComponent(preview))).addContainerGap());

		// The preview spans the height of the stacked time and phase rows beside it.
		layout.setVerticalGroup(layout.createSequentialGroup().addContainerGap().addGroup(
				layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(startButton).addComponent(
						stopButton)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(progress)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(
						layout.createParallelGroup().addGroup(
								layout.createSequentialGroup().addGroup(
										layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(
												totalTimeLabel).addComponent(totalTime)).addPreferredGap(
										LayoutStyle.ComponentPlacement.UNRELATED).addGroup(
										layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(
												treeConstructionLabel).addComponent(percentages[0])).addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED).addGroup(
										layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(
												treeProcessingLabel).addComponent(percentages[1])).addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED).addGroup(
										layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(
												forceCalculationLabel).addComponent(percentages[2])).addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED).addGroup(
										layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(
												integrationLabel).addComponent(percentages[3])).addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED).addGroup(
										layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(
												videoRecordingLabel).addComponent(percentages[4]))).addComponent(preview))
				.addContainerGap());

		return panel;
	}
}
