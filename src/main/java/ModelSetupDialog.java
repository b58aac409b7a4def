/*
 * Modal Swing dialog that collects parameters for a model of type Layered, Eikonal3D or FWI3D,
 * previews its outline on a pannable map view, and on Run checks the name and registers the model
 * with the shared AppContext2 instance. The constructor builds only the form rows that fit the
 * model type and interaction mode. showDialog resets the accepted flag, reloads the map list,
 * checks the layered input and draws the preview before showing. Field edits and angle-dial
 * changes reach updateView through actionPerformed and onChange, which recomputes grid sizes and
 * memory estimates. submit rebuilds the chosen model with buildModel set to true, sets accepted
 * and disposes the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class ModelSetupDialog extends JDialog implements ActionListener, ChangeListener2
{
	/**
	 * Display texts for labels, messages, default values and file names, filled once by the static
	 * block; the code uses the indexes directly, so reordering entries changes which text each
	 * control or message gets.
	 */
	private static final String[] strings;

	static
	{
		//Each entry is stored masked with a repeating five-value XOR key
		String[] encoded={
			"ddX{\025BeP:\027I,\\5\001\020\u007fX8\012^h\\)\034\020x\\9\011U\u007f\0355\000Uh\035/\015U,^4\011EaS(ETiM/\015\001,\\5\001\020zX7\012SeI\"T\012,I3\000\020x\\9\011U\u007f\032{\023U`R8\014DeX(EQ~X{\013_x\035.\026Uh","ddT(E^mP>EY\u007f\035)\000CiO-\000T","ddX{\013QaX{\013UiY(ED{R{\006XmO:\006DiO(EQx\0357\000Q\u007fI","Ti[:\020\\x","q,P4\001U`\0354\003\020xU2\026\020b\\6\000\020iE2\026D\u007f\035:\011Bi\\?\034","}cY>\011\020\u007fX/\020@","ubI>\027\020m\0355\004]i","cIq\036&d,\037~T\024\u007f\037wE\022)\017\u007f\026\022,{\011*},\037~Q\024\u007f\037","\036oN-","ddX{\010Q|\035=\012\\hX)ETcX(E^cI{\000HeN/","\\mD>\027C\"I#\021","|mD>\027C6\035","]cY>\011",
			"ddX{\011QuX)EVeQ>EXmN{\013_,Q:\034U~N","ddX{\010Q|\0353\004C,S4E\\mD>\027\020jT7\000","TiM/\015\001","FiQ4\006YxDj","@~T6\004Bu","H","I","Ci^4\013TmO\"","c|\\8\014^k\035s\010\031","qbZ7\000\020$Y>\002BiX(L","veO(\021\020mO)\014FmQ(","siS/\000B","rcI/\012],K>\011_oT/\034\020$Pt\026\031",
			"\005<","}iP4\027I,\025\026'\031","fiQ4\006YxT>\026\020c[{\021Xi\035+\027Ya\\)\034\020mS?ECi^4\013TmO\"EDm_7\000C","}mM","ccH/\015","e\u007fX{\021Xi\035/\004R`X(B\020zX7\012SeI2\000C","fiQ4\006YxD","}cY>\011","|mD>\027C","smS8\000\\","\006<\015k","bmI2\012","~mP>",
			"~v","\005<","~c\0356\004@,N>\011UoI>\001","\005<","}mM","~u","~t","w~T?","]cY>\011\001","ceG>E\030gPr","~iJ{#gE\035h!\020aR?\000\\","h,N2\037U,\0250\010\031","bi[7\000SxT4\013C",
			"\0019\015k","~iJ{\000YgR5\004\\,\016\037E]cY>\011","byS","\0029\015","\003<\015k","`e^0EDdX{\010Q|\035,\015_\u007fX{\011QuX)\026\020xU>E]cY>\011\020x\\0\000C","veI{\003Y~N/","fiQ4\006YxD{M]#Nr","~iJ{\011QuX)\000T,P4\001U`","dcM{\023U`R8\014Du\035s\010\037\u007f\024","\020A\u007f{\012V,P>\010_~DuE","ryT7\001\020eI{\004^uJ:\034\017","ddX{\010_hX7E^iX?\026\020"};
		// The decoded table keeps the length and order of the encoded array, so strings[n] always
		// comes from encoded entry n.
		strings=new String[encoded.length];
		for(int index=0;index<encoded.length;index++)
			strings[index]=unmask(encoded[index]);
	}

	/**
	 * XORs each char with a key picked by its position modulo 5, cycling through 48, 12, 61, 91
	 * and 101; for example the char at index 7 has 7%5 = 2 and uses key 61. XOR undoes itself, so
	 * the same pass reverses the masking.
	 */
	private static String unmask(String value)
	{
		char[] chars=value.toCharArray();
		for(int index=0;index<chars.length;index++)
		{
			int key;
			switch(index%5)
			{
				case 0: key=48; break;
				case 1: key=12; break;
				case 2: key=61; break;
				case 3: key=91; break;
				default: key=101; break;
			}
			chars[index]=(char)(chars[index]^key);
		}
		// Interning makes equal entries share one String instance.
		return new String(chars).intern();
	}

	/**
	 * Set once in the constructor; these decide which rows are built and which branches of
	 * validateName, submit and updateView run.
	 */
	protected InteractionMode mode;
	protected Flags3 type;

	/**
	 * Reset to false by showDialog and set to true only by submit just before dispose; the dialog
	 * is modal, so after setVisible returns the caller can read this to learn whether a model was
	 * registered.
	 */
	public boolean accepted=false;
	
	protected ViewPanel2 viewPanel;
	
	/**
	 * Every field except angleField starts with a default text from the table.
	 */
	protected JTextField angleField=new JTextField(""),
		sizeField=new JTextField(strings[40]),
		nameField=new JTextField(strings[47]),
		spacingField=new JTextField(strings[55]),
		ratioField=new JTextField(strings[42]),
		xField=new JTextField(strings[26]),
		velocityField=new JTextField(strings[56]),
		bottomVelocityField=new JTextField(strings[36]);
	protected JCheckBox optionCheckBox=new JCheckBox(strings[31]);
	protected JTextField speedField= new JTextField(strings[52]);
	/**
	 * Created only for Eikonal3D in InteractivePicks mode and null otherwise; submit reads it only
	 * under the same condition.
	 */
	protected RadioButtonPanel pickPanel;
	
	/**
	 * Filled by refreshPicks from the map list; its change handler feeds onChange, which
	 * revalidates the layered input.
	 */
	protected ItemSelectorComboBox picks=new ItemSelectorComboBox();
	protected JLabel statusLabel=new JLabel(strings[41]),
			messageLabel=new JLabel(""),
			nxLabel=new JLabel("",JLabel.RIGHT),
			nyLabel=new JLabel("",JLabel.RIGHT),
			nzLabel=new JLabel("",JLabel.RIGHT),
			memoryLabel=new JLabel("",JLabel.RIGHT);
	protected JButton runButton,cancelButton;
	
	/**
	 * Installed on the view by updateView with this dialog as its listener, so dial changes are
	 * written back to angleField in degrees.
	 */
	protected LineTool angleDial=new LineTool();
	
	/**
	 * Replaced on every estimate call; submit builds these with buildModel true just before using
	 * them.
	 */
	protected EikonalModel eikonalModel;
	protected FwiModel fwiModel;
	
	protected boolean busy=false;
	
	/**
	 * Created together on the first updateView and reused afterwards, because only basemapLayer is
	 * null-checked before both are built.
	 */
	protected MapLayer basemapLayer=null,overlayLayer=null;
	
	public ModelSetupDialog(Flags3 modelType, InteractionMode interactionMode)
	{
	
		try
		{
			mode=interactionMode;
			type=modelType;
			
			getContentPane().setLayout(new BorderLayout());
			
			// The form goes on the left and the map preview on the right.
			JSplitPane splitPane=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			
			//Right side
			BoxPanel rightPanel=BoxPanel.create(0,null);
			
			viewPanel=new ViewPanel2(true);
			viewPanel.setPanEnabled(true,true);
			viewPanel.setZoomEnabled(true,true);
			
			rightPanel.addComponent(new JLabel(strings[29]),0);
			rightPanel.addComponent(viewPanel,10);
			
			
			splitPane.setRightComponent(rightPanel);
			
			angleDial.addListener(this);
			
			//Left side
			BoxPanel leftPanel=BoxPanel.create(0,null);
			// The row counter rises with each addRow, so rows stack in the order added with no
			// gaps, whatever branch runs.
			GridBuilder3 modelGrid=leftPanel.addGrid(0,strings[33],0);
			
			int row=0;
			modelGrid.addRow(row++,new JLabel(strings[22]),angleField);
			
			// Layered needs only a size; other types take extent, ratio and spacing, and in Linear
			// mode also top and bottom velocity, matching what submit parses.
			if(type==Flags3.Layered)
			{
				modelGrid.addRow(row++,new JLabel(strings[48]),sizeField);
			}
			else
			{
				modelGrid.addRow(row++,new JLabel(strings[50]),xField);
				modelGrid.addRow(row++,new JLabel(strings[37]),ratioField);
				modelGrid.addRow(row++,new JLabel(strings[21]),spacingField);
				
				if(mode==InteractionMode.Linear)
				{
					modelGrid.addRow(row++,new JLabel(strings[61]),velocityField);
					modelGrid.addRow(row++,new JLabel(strings[25]),bottomVelocityField);
				}
			}
			modelGrid.addRow(row++,new JLabel(strings[38]),nameField);//Model name
			
			// The option checkbox and speed field are read only by the two estimate methods, so
			// they appear only for the 3D types.
			if((type==Flags3.Eikonal3D)||(type==Flags3.FWI3D))
			{
				JLabel optionLabel=new JLabel(strings[28]);
				BoxPanel optionPanel=leftPanel.addPanel(0,strings[32],0);
				optionPanel.addComponent(optionLabel,0);
				optionPanel.addComponent(optionCheckBox,0);
				optionPanel.addLabeled(new JLabel(strings[59]),0,speedField,JLabel.RIGHT);
			}
			
			if(type==Flags3.Eikonal3D)
			{
				if(mode==InteractionMode.InteractivePicks)
				{
					pickPanel=new RadioButtonPanel(Orientation.Horizontal,strings[58],strings[23],strings[51]);
					leftPanel.addComponent(pickPanel,0);
				}
			}
			
			leftPanel.addGap(12);
			
			// These labels are filled by estimateEikonalMemory or estimateFwiMemory on each
			// redraw.
			if( (type==Flags3.Eikonal3D) || (type==Flags3.FWI3D))
			{
				GridBuilder3 memGrid=leftPanel.addGrid(0,strings[46],0);

				row=0;
				memGrid.addRow(row++,new JLabel(strings[45]),nxLabel);
				memGrid.addRow(row++,new JLabel(strings[44]),nyLabel);
				memGrid.addRow(row++,new JLabel(strings[39]),nzLabel);
				
				memGrid.addRow(row++,new JLabel(strings[27]),memoryLabel);
			}
			// Map selection matters only for layered models, so only they get the selector and its
			// change listener.
			if(type==Flags3.Layered)
			{
				BoxPanel layerPanel=leftPanel.addPanel(0,strings[34],0);
				
				layerPanel.addComponent(new JLabel(strings[57]),0);
				layerPanel.addLabeled(new JLabel(strings[43]),0,picks,5);
				layerPanel.addComponent(statusLabel,0);
				
				picks.getChangeHandler().addListener(this);
			}
			leftPanel.addGap(10);
			
			//Handlers
			angleField.addActionListener(this);
			// Enter in any of these five fields redraws the preview; the velocity, name and speed
			// fields have no listener, so their changes take effect only on submit or the next
			// redraw.
			sizeField.addActionListener(this);
			xField.addActionListener(this);
			ratioField.addActionListener(this);
			spacingField.addActionListener(this);
		
			splitPane.setLeftComponent(leftPanel);
			getContentPane().add(splitPane,strings[24]);
			
			//Bottom buttons
			BoxPanel buttonPanel=BoxPanel.createRow(0,null);

			runButton=buttonPanel.addButton(strings[54],this,0);
			cancelButton=buttonPanel.addButton(strings[35],this,0);
			
			buttonPanel.addComponent(messageLabel,33);
			
			getContentPane().add(buttonPanel,strings[30]);
			
			// Application modality makes setVisible in showDialog block until the dialog is
			// disposed or hidden.
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			
			// Closing the window only hides it and leaves accepted false, so the caller treats it
			// as a cancel.
			setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
			
			setSize(950,750);
			
			// Any type other than Layered or Eikonal3D gets the last title.
			if(type==Flags3.Layered)
				setTitle(strings[60]);
			else if(type==Flags3.Eikonal3D)
				setTitle(strings[53]);
			else
				setTitle(strings[49]);
				
			setLocationRelativeTo(null);
		}catch(Exception e){ErrorLogger.log(e); }
	}
	
	/**
	 * Only layered models use the map selector; the local list shadows the field, hence
	 * this.picks.
	 */
	protected void refreshPicks()
	{
		try
		{
			if(type!=Flags3.Layered) return;
			
			ArrayList picks=AppContext2.getInstance().getMapList();
			
			this.picks.setItems(picks);
		}catch(Exception e){ErrorLogger.log(e); }
	}
	
	
	/**
	 * Order matters: accepted is cleared first, the map list is refreshed before its selection is
	 * checked, and the preview is drawn before setVisible, which blocks while the dialog is open.
	 */
	public void showDialog()
	{
		try
		{
			accepted=false;
			
			refreshPicks();
			
			createLayeredInput();
		
			updateView();
			
			setVisible(true);
			requestFocus();
		}catch(Exception e){ErrorLogger.log(e); }
	}
	
	
	
	/**
	 * Disables Run, then checks in turn that the selected map folder exists, that it holds the
	 * layer file and that the file has at least one period. Each failure shows a red status text
	 * and returns null; success shows a blue count, enables Run and returns the loaded input.
	 * Non-layered types get an empty Flags2 and Run is left untouched.
	 */
	protected Flags2 createLayeredInput()
	{
		try
		{
			if(type!=Flags3.Layered) return new Flags2();
		
			runButton.setEnabled(false);
			busy=false;
			
			String currentMap=picks.getSelectedValue();
			// The map path is the map folder, a separator and the selected item name.
			String mapPath=AppContext2.getInstance().getMapFolder()+java.io.File.separator+currentMap;

			if(!FileUtil.folderExists(mapPath))
			{
				statusLabel.setText(strings[9]);
				statusLabel.setForeground(Color.red);
				return null;
			}

			// Two table entries supply the subfolder and the file name under the map folder.
			String layerFile=mapPath+java.io.File.separator+strings[12]+java.io.File.separator+strings[10];
			
			if(!FileUtil.isFile(layerFile))
			{
				statusLabel.setText(strings[14]);
				statusLabel.setForeground(Color.red);
				return null;
			}
			
			Flags2 input=new Flags2();
			input.load(layerFile);
			
			int count=input.getPeriodCount();
			if(count<1)
			{
				statusLabel.setText(strings[13]);
				statusLabel.setForeground(Color.red);
				return null;
			}
			
			// For example three periods show the status text followed by 3.
			statusLabel.setText(strings[11]+count);
			statusLabel.setForeground(Color.blue);
			runButton.setEnabled(true);

			return input;
		}catch(Exception e){ErrorLogger.log(e); }
		return null;
	}
	
	/**
	 * The angle field is read in degrees and turned into radians, so 90 becomes π/2 ≈ 1.571; the
	 * size is parsed with the arguments 50, 25 and 1000.
	 */
	protected LayerSet createLayeredModel()
	{
		try
		{
			double angle=Math.PI*FieldParser.parseDouble(angleField,0,-360,360)/180;
			double sizeKm=FieldParser.parseDouble(sizeField,50,25,1000);
		
			return new LayerSet(angle,sizeKm);
		}catch(Exception e){ErrorLogger.log(e); }
		return null;
	}
	
	/**
	 * Builds a marker-only layer whose table is saved in the settings database under nameID, with
	 * a query formatted from a table template using the x field, the y field, nameID plus a
	 * suffix, and nameID. It draws black plus markers of size 3, without lines or labels.
	 */
	protected MapLayer createLayer(String nameID,String fieldX,String fieldY)
	{
		try
		{
			MapLayer layer=new MapLayer();
			
			String path=nameID+strings[8];
			String sql=String.format(strings[7],fieldX,fieldY,path,nameID);
				
			layer.setTable(getSettings().saveObject(nameID,sql,Options.DEFAULT));
			layer.linesVisible=false;
			layer.color=Color.BLACK;
			layer.markerShape=MarkerShape.Plus;
			layer.labelsVisible=false;
			layer.markersVisible=true;
			layer.markerSize=3;
			layer.setXField(fieldX);
			layer.setYField(fieldY);
			return layer;
		}catch(Exception e){ErrorLogger.log(e); }
		return null;
	}
	
	protected Database getSettings()
	{
		try
		{
			return AppContext2.getInstance().getDatabase();
		}catch(Exception e){ErrorLogger.log(e); }
		return null;
	}
	
	/**
	 * Each failing check shows an error dialog and returns false: null text, fewer than 2 chars
	 * after sanitizing, an existing folder for this type, or one reserved name matched
	 * case-insensitively. The sanitized name is written back so the user sees what will be saved.
	 */
	protected boolean validateName()
	{
		try
		{
			String name=nameField.getText();
			
			if(name==null)
			{
				JOptionPane.showMessageDialog(null,strings[6],strings[5],JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			name=NameUtil.sanitize(name,true);
			nameField.setText(name);
			
			if(name.length()<2)
			{
				JOptionPane.showMessageDialog(null,strings[2],strings[5],JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			String path="";
			// Only the three known types set a path; any other type keeps the empty path.
			if(type==Flags3.Layered) path=AppContext2.getInstance().getLayeredFolder()+java.io.File.separator+name;
			
			if(type==Flags3.Eikonal3D) path=AppContext2.getInstance().getEikonalFolder()+java.io.File.separator+name;

			if(type==Flags3.FWI3D) path=AppContext2.getInstance().getFwiFolder()+java.io.File.separator+name;

			if(FileUtil.folderExists(path))
			{
				JOptionPane.showMessageDialog(null,strings[4],strings[5],JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if(name.equalsIgnoreCase(strings[3]))
			{
				JOptionPane.showMessageDialog(null,strings[1],strings[5],JOptionPane.ERROR_MESSAGE);
				return false;
			}

			return true;
		}catch(Exception e){ErrorLogger.log(e); }
		return false;
	}
	
	/**
	 * Does nothing unless the name passes validateName. For the 3D types the model is first
	 * estimated without building, a confirmation is asked when the estimate is over 500, and then
	 * the model is rebuilt with buildModel true before it is named and registered.
	 */
	protected void submit()
	{
		try
		{
			if(!validateName()) return;
						
			String modelName=nameField.getText();
			
			if(type==Flags3.FWI3D)
			{
				int nominalMemory=this.estimateFwiMemory(false);//This was done already before	
				
				if(nominalMemory>500)
				{
					// OK_OPTION has the same value as YES_OPTION, so only a Yes answer continues.
					if(JOptionPane.showConfirmDialog(null,strings[64]+Integer.toString(nominalMemory)+strings[62]+strings[63],"",JOptionPane.YES_NO_OPTION)!=JOptionPane.OK_OPTION) return;
				}
				estimateFwiMemory(true);
			
				if(mode==InteractionMode.Linear)
				{
					double velocity=FieldParser.parseDouble(velocityField,3000,700,6000);
					// The bottom velocity defaults to twice the top and is passed bounds of 1.1
					// and 8 times it; a top of 3000 gives default 6000 and bounds 3300 to 24000.
					double velocityBottom=FieldParser.parseDouble(bottomVelocityField,2*velocity,1.1*velocity,velocity*8);
					fwiModel.setVelocityTrend(velocity,velocityBottom);
				}
		
				fwiModel.setName(modelName);
				AppContext2.getInstance().setModel(fwiModel);
				
				accepted=true;
				dispose();
			}
			
			if(type==Flags3.Eikonal3D)
			{
				int nominalMemory=this.estimateEikonalMemory(false);//This was done already before
				
				if(nominalMemory>500)
				{
					if(JOptionPane.showConfirmDialog(null,strings[64]+Integer.toString(nominalMemory)+strings[62]+strings[63],"",JOptionPane.YES_NO_OPTION)!=JOptionPane.OK_OPTION) return;
				}
				estimateEikonalMemory(true);
				
				if(mode==InteractionMode.Linear)
				{
					double velocity=FieldParser.parseDouble(velocityField,3000,700,6000);
					double velocityBottom=FieldParser.parseDouble(bottomVelocityField,2*velocity,1.1*velocity,velocity*8);
					eikonalModel.setVelocityTrend(velocity,velocityBottom);
				}
				if(mode==InteractionMode.InteractivePicks)
				{
					int selectedOrder=pickPanel.getSelectedIndex();
					eikonalModel.setPickOrder(selectedOrder);
				}
				
				eikonalModel.setName(modelName);
				AppContext2.getInstance().addEikonalModel(eikonalModel);
				
				accepted=true;
				dispose();
			}
			
			if(type==Flags3.Layered)
			{
				LayerSet layers=createLayeredModel();
				// The layered input is read again here, which also refreshes the status label and
				// the Run button state.
				Flags2 input=createLayeredInput();
				
				layers.setInput(input);
				
				AppContext2.getInstance().addLayeredModel(layers);
				layers.setName(modelName);
				
				accepted=true;
				dispose();
			}
		}catch(Exception e){ErrorLogger.log(e); }
	}
	
	/**
	 * A table counts as valid only if it has both named columns.
	 */
	protected boolean isValidFile(DataTable table)
	{
		try
		{
			if(!table.hasColumn(strings[15]))
			{
				return false;
			}
			if(!table.hasColumn(strings[16]))
			{
				return false;
			}
			return true;
		}catch(Exception e){ErrorLogger.log(e); }
		return false;
	}

	/**
	 * Both the primary and the secondary table from AppContext2 must pass isValidFile.
	 */
	protected boolean checkFiles()
	{
		try
		{
			AppContext2 app=AppContext2.getInstance();
			DataTable topReader=app.getPrimaryTable();
			DataTable bottomReader=app.getSecondaryTable();

			if(!isValidFile(topReader))
				return false;
		
			if(!isValidFile(bottomReader))
				return false;
		
			return true;
		}catch(Exception e){ErrorLogger.log(e); }
		return false;
	} 
	
	/**
	 * Parses the form, builds an EikonalModel, shows its grid size and returns the memory
	 * estimate. Spacing bounds follow the ratio: the default ratio 50 gives a default spacing of
	 * 250 and bounds 150 to 5000. If the option is ticked but the tables fail checkFiles, the
	 * option is dropped for this build and a message is shown.
	 */
	protected int estimateEikonalMemory(boolean buildModel)
	{
		try
		{
			double angle=Math.PI*FieldParser.parseDouble(angleField,0,-360,360)/180;
			double sizeKm=FieldParser.parseDouble(xField,50,5,1000);
			double ratio=FieldParser.parseDouble(ratioField,50,1,1000);
			double spacing=FieldParser.parseDouble(spacingField,ratio*5,ratio*3,ratio*100);
			
			boolean useSpecialvel=optionCheckBox.isSelected();
			
			double speed= FieldParser.parseDouble(speedField, 1500, 1400, 6000);
			
			if(useSpecialvel)
				if(!checkFiles())
				{
					useSpecialvel=false;
					JOptionPane.showMessageDialog(null, strings[0], "", JOptionPane.OK_OPTION);
				}
			
			eikonalModel=new EikonalModel(angle,spacing,sizeKm,ratio,buildModel,useSpecialvel,speed);

			nxLabel.setText(Integer.toString(eikonalModel.getNx()));
			nyLabel.setText(Integer.toString(eikonalModel.getNy()));
			nzLabel.setText(Integer.toString(eikonalModel.getNz()));
				
			// Casting the first factor to double keeps the cell-count product from overflowing
			// int; 100×100×50 cells give 13.2×500000×1e-6 = 6.6.
			double minMemory=13.2*((double)eikonalModel.getNx()*eikonalModel.getNy()*eikonalModel.getNz())*0.000001;
				
			// Truncating and adding one makes the result at least 1; 6.6 becomes 7.
			int totalMemory=(int)minMemory+1;
				
			memoryLabel.setText(Integer.toString(totalMemory));
			if(totalMemory>500)
			{
				memoryLabel.setForeground(Color.red);
			}
			else
			{
				memoryLabel.setForeground(Color.black);
			}
			return totalMemory;
		}catch(Exception e){ErrorLogger.log(e); }
		return 0;
	}	
	
	/**
	 * Mirrors estimateEikonalMemory but builds an FwiModel; submit and updateView handle the two
	 * alike, so changes to one usually belong in both.
	 */
	protected int estimateFwiMemory(boolean buildModel)
	{
		try
		{
			double angle=Math.PI*FieldParser.parseDouble(angleField,0,-360,360)/180;
			double sizeKm=FieldParser.parseDouble(xField,50,5,1000);
			double ratio=FieldParser.parseDouble(ratioField,50,1,1000);
			double spacing=FieldParser.parseDouble(spacingField,ratio*5,ratio*3,ratio*100);
			
			boolean useSpecialvel=optionCheckBox.isSelected();
			
			double speed= FieldParser.parseDouble(speedField, 1500, 1400, 6000);
			
			if(useSpecialvel)
				if(!checkFiles())
				{
					useSpecialvel=false;
					JOptionPane.showMessageDialog(null, strings[0], "", JOptionPane.OK_OPTION);
				}
			
			fwiModel=new FwiModel(angle,spacing,sizeKm,ratio,buildModel,useSpecialvel,speed);

			nxLabel.setText(Integer.toString(fwiModel.getNx()));
			nyLabel.setText(Integer.toString(fwiModel.getNy()));
			nzLabel.setText(Integer.toString(fwiModel.getNz()));
			
			double minMemory=13.2*((double)fwiModel.getNx()*fwiModel.getNy()*fwiModel.getNz())*0.000001;
				
			int totalMemory=(int)minMemory+1;
				
			memoryLabel.setText(Integer.toString(totalMemory));
			if(totalMemory>500)
			{
				memoryLabel.setForeground(Color.red);
			}
			else
			{
				memoryLabel.setForeground(Color.black);
			}
			return totalMemory;
		}catch(Exception e){ErrorLogger.log(e); }
		return 0;
	}
	
	/**
	 * Clears the view, creates the map layers once, adds the layer for the model type, adds both
	 * map layers, fits and refreshes, then installs the angle dial as a non-interactive tool. The
	 * inner handlers rethrow, so the first failure skips every later step and is logged by the
	 * outer handler.
	 */
	protected void updateView()
	{
		try
		{
			DisplayModel model=viewPanel.getModel();
			
			try
			{
				model.clear();
			}catch(Exception e){throw e; }
			
			try
			{
				if(basemapLayer==null)
				{
					basemapLayer=createLayer(strings[17],strings[18],strings[19]);
					overlayLayer=createLayer(strings[20],strings[18],strings[19]);
				}
			}
			catch(Exception e){throw e; }
			
			try{if(type==Flags3.Layered) model.addLayer(createLayeredModel(),1000); }
			catch(Exception e){throw e; }
			
			// The estimate call also refreshes the grid and memory labels and replaces fwiModel
			// before its outline is drawn.
			try{if(type==Flags3.FWI3D){estimateFwiMemory(false); model.addLayer(fwiModel.getOutline(),-9999); }}
			catch(Exception e){throw e; }
			
			try{if(type==Flags3.Eikonal3D){estimateEikonalMemory(false); model.addLayer(eikonalModel.getOutline(),-9999); }}
			catch(Exception e){throw e; }
			
			//Basemap option
			model.addLayer(basemapLayer,-9999);
			model.addLayer(overlayLayer,-9999);
			model.getLayerSettings().setType(LayerType.Basemap);
			
			model.fitBounds();
			model.refresh();
			
			angleDial.interactive=false;
			model.setTool(angleDial);
		}catch(Exception e){ErrorLogger.log(e); }
	}
	
	
	//Handle the change of value in items
	@Override
	public void onChange(Object source, Object message)
	{
		try
		{
			if(source==picks)
			{
				createLayeredInput();
				return;
			}
		
			if(source==angleDial)
			{
				//Convert radian to degree
				double degree=180.0*angleDial.angle/Math.PI;
				angleField.setText(Double.toString(degree));
				updateView();
				return;
			}
		}catch(Exception e){ErrorLogger.log(e); }
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			if(event.getSource()==angleField)
			{
				updateView();
				return;
			}
			if(event.getSource()==sizeField)
			{
				updateView();
				return;
			}
			if(event.getSource()==spacingField)
			{
				updateView();
				return;
			}
			if(event.getSource()==ratioField)
			{
				updateView();
				return;
			}
			if(event.getSource()==xField)
			{
				updateView();
				return;
			}
			if(event.getSource()==cancelButton)
			{
				dispose();
				return;
			}
			if(event.getSource()!=runButton) return;
			
			submit();
			
		}catch(Exception e){ErrorLogger.log(e); }		
	}
}
