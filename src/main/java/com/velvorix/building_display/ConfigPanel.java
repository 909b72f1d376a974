/*
 * Builds the Swing settings panel for one 3D-object display plugin and wires each control straight
 * to a Controller method, so a click or an Enter key press becomes a model change at once.
 * Controls are stacked one sub-panel per row in a single-column grid. Which rows appear depends on
 * the configured object type and on whether the main component reports an internal user. The panel
 * keeps no settings of its own: listeners read the widget state when the event fires and pass it
 * on, and the initial checkbox states are only the widgets' defaults.
 */
package com.velvorix.building_display;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ConfigPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Created only when the object type is not the landmark type, so this field and the filter and
	 * spline controls below stay null on a landmark panel.
	 */
	JCheckBox realisticWallColorChkBox;
	JCheckBox microLandUseChkBox;
	private JCheckBox detailedPolygonsChkBox;
	private JCheckBox splinesLinkChkBox;
	private JCheckBox splinesLaneChkBox;
	private JCheckBox useZCoordOffsetChkBox;
	private JCheckBox showBoundingBoxAndFilenameChkBox;
	/**
	 * Created only for the landmark type, the reverse of the wall, filter and spline controls.
	 */
	private JCheckBox showIconsCheckbox;
	/**
	 * This button and the threshold field are created only when the main component reports an
	 * internal user, and stay null otherwise.
	 */
	private JButton showPotentialLandmarkMisplacements;
	private JTextField threeDLMMismatchThresholdField;
	private Controller controller;
	private JTextField filterMeshNameField;
	private JTextField filterTexturePathField;
	private JRadioButton splineFormRadioButtonLine;
	private JRadioButton splineFormRadioButtonPaintRoad;
	private JRadioButton splineFormRadioButtonArrow;
	
	public ConfigPanel(final Controller plugin, String threeDObjectType) throws Exception {
		this.controller = plugin;
		
		JPanel dataPanel = new JPanel();
		// Zero rows lets the grid grow by one row for each added sub-panel, all in a single
		// column.
		dataPanel.setLayout(new GridLayout(0, 1));
		
		JPanel layersPanel = new JPanel();
		// Appends an s unless the plugin name already ends in one, so a name of Building gives
		// Show/Hide Buildings, while Landmarks is left as it is.
		JButton popupButton = new JButton("Show/Hide "+controller.name+(controller.name.endsWith("s")?"":"s"));
		popupButton.setToolTipText("Opens Display Layers window, highlights the relevant layers");
		popupButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				controller.popupAndHighlightLayers();
			}
		});
		layersPanel.add(popupButton);
		JButton switchOffOtherLayers = new JButton("Switch off other layers");
		switchOffOtherLayers.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				controller.switchOffOtherLayers();
			}
		});
		layersPanel.add(switchOffOtherLayers);
		dataPanel.add(layersPanel);

		JPanel panel = new JPanel();
		detailedPolygonsChkBox = new JCheckBox("Detailed Polygons+Texture",false);
		detailedPolygonsChkBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				controller.setDetailedPolygons(detailedPolygonsChkBox.isSelected());
			}
		});
		panel.add(detailedPolygonsChkBox);
		panel.add(new JLabel("(reloads all content)"));
		dataPanel.add(panel);
		
		// The type test is case-insensitive, and every control inside this block is skipped for
		// the landmark type.
		if (!threeDObjectType.equalsIgnoreCase(Model.THREE_D_OBJECT_TYPE_LANDMARK_OBJ)) {
			panel = new JPanel();
			realisticWallColorChkBox = new JCheckBox("Realistic Wall Color",true);
			realisticWallColorChkBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					controller.setRealisticWallColor(realisticWallColorChkBox.isSelected());
				}
			});
			panel.add(realisticWallColorChkBox);
			microLandUseChkBox = new JCheckBox("Micro Land Use",true);
			microLandUseChkBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					controller.setMicroLandUse(microLandUseChkBox.isSelected());
				}
			});
			panel.add(microLandUseChkBox);
			panel.add(new JLabel("(reloads all content)"));
			dataPanel.add(panel);
			// The hint shows a regular expression with a negative lookahead, to be typed into the
			// mesh name filter below.
			dataPanel.add(new JLabel("To suppress roof parapets, filter ((?!PARAPET).)*"));
			
			panel = new JPanel();
			panel.add(new JLabel("Filter Mesh Name"));
			filterMeshNameField = new JTextField(" ",30);
			// A JTextField fires its action only on Enter, so the filter changes only then, with
			// surrounding whitespace trimmed off; typing alone sends nothing.
			filterMeshNameField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					controller.setFilterMeshName(filterMeshNameField.getText().trim());
				}
			});
			panel.add(filterMeshNameField);
			dataPanel.add(panel);
			
			dataPanel.add(new JLabel("To show only buildings, filter .*((/BUILDINGS/)|(\\3D_LANDMARKS\\)).*"));
			
			panel = new JPanel();
			panel.add(new JLabel("Filter Texture Path"));
			filterTexturePathField = new JTextField(" ",30);
			// Same Enter-only behaviour as the mesh name filter, with the text trimmed before it
			// reaches the controller.
			filterTexturePathField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					controller.setFilterTexturePath(filterTexturePathField.getText().trim());
				}
			});
			panel.add(filterTexturePathField);
			dataPanel.add(panel);
			
			// marking mode on route: 0 = line, 1 = painted road, 2 = arrows
			ActionListener actionListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					controller.setSplines(splinesLinkChkBox.isSelected(),splinesLaneChkBox.isSelected(), splineFormRadioButtonLine.isSelected()?0:splineFormRadioButtonPaintRoad.isSelected()?1:2);
				}
			};
			JPanel splinePanel1 = new JPanel();
			splinePanel1.add(new JLabel("Show "));
			splinesLinkChkBox = new JCheckBox("Link level",false);
			splinesLinkChkBox.addActionListener(actionListener);
			splinePanel1.add(splinesLinkChkBox);
			splinesLaneChkBox = new JCheckBox("Lane level Splines",false);
			splinesLaneChkBox.addActionListener(actionListener);
			splinePanel1.add(splinesLaneChkBox);
			dataPanel.add(splinePanel1);
			
			JPanel splinePanel2 = new JPanel();
			splinePanel2.add(new JLabel("Splines on Route:"));
			// The group makes the three radio buttons mutually exclusive, and pink line is
			// preselected, which matches mode 0.
			ButtonGroup group = new ButtonGroup();
			splineFormRadioButtonLine = new JRadioButton("pink line",true);
	        splineFormRadioButtonLine.addActionListener(actionListener);
	        group.add(splineFormRadioButtonLine);
	        splinePanel2.add(splineFormRadioButtonLine);
			splineFormRadioButtonPaintRoad = new JRadioButton("pink road");
			splineFormRadioButtonPaintRoad.addActionListener(actionListener);
			group.add(splineFormRadioButtonPaintRoad);
			splinePanel2.add(splineFormRadioButtonPaintRoad);
			splineFormRadioButtonArrow = new JRadioButton("pink arrows");
			splineFormRadioButtonArrow.addActionListener(actionListener);
			group.add(splineFormRadioButtonArrow);
			splinePanel2.add(splineFormRadioButtonArrow);			
			dataPanel.add(splinePanel2);
		}
		useZCoordOffsetChkBox = new JCheckBox("Use Z-coord-offset",false);
		useZCoordOffsetChkBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				controller.setUseZCoordOffset(useZCoordOffsetChkBox.isSelected());
			}
		});
		panel = new JPanel();
		panel.add(useZCoordOffsetChkBox);
		panel.add(new JLabel("(will reload all content)"));
		dataPanel.add(panel);
		
		panel = new JPanel();
		showBoundingBoxAndFilenameChkBox = new JCheckBox("Show Bounding Box + Filename",false);
		showBoundingBoxAndFilenameChkBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				controller.showBoundingBoxAndFilename(showBoundingBoxAndFilenameChkBox.isSelected());
			}
		});
		panel.add(showBoundingBoxAndFilenameChkBox);
		// Same case-insensitive test as above, so the icon checkbox appears exactly when the wall,
		// filter and spline controls do not.
		if (threeDObjectType.equalsIgnoreCase(Model.THREE_D_OBJECT_TYPE_LANDMARK_OBJ)) {
			showIconsCheckbox = new JCheckBox("Show Icons",true);
			showIconsCheckbox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					controller.setShowIcons(showIconsCheckbox.isSelected());
				}
			});
			panel.add(showIconsCheckbox);
		}
		dataPanel.add(panel);
		if (controller.mainComponent.isInternalUser()) {
			panel = new JPanel();
			this.showPotentialLandmarkMisplacements = new JButton("Show 3DLM/3DCM mismatches");
			this.showPotentialLandmarkMisplacements.setToolTipText("<html>Show 3DLM/3DCM mismatches in current map view.<br>Please switch on both layers.</html>");
			this.showPotentialLandmarkMisplacements.addActionListener(new ActionListener() {
				// The threshold is read from the text field on every click, so an edit takes
				// effect without pressing Enter.
				@Override public void actionPerformed(ActionEvent e) {
					controller.showLandmarkMisplacements(Double.parseDouble(threeDLMMismatchThresholdField.getText()));
				}
			});
			panel.add(this.showPotentialLandmarkMisplacements);
			// Seeded from the model's current threshold; the controller writes each clicked value
			// back into the model, so the two stay in step after every click.
			this.threeDLMMismatchThresholdField = new JTextField(Double.toString(controller.model.threeDLMMismatchThresholdMeter)); 
			panel.add(this.threeDLMMismatchThresholdField);
			panel.add(new JLabel("m Threshold"));
			dataPanel.add(panel);
		}
		// Placing the grid at NORTH keeps its rows at their preferred height at the top, instead
		// of stretching them over the whole panel.
		setLayout(new BorderLayout());
		add(dataPanel,BorderLayout.NORTH);
	}
}
