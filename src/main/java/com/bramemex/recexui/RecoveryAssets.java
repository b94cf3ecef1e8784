/*
 * Builds the read-only Swing tables for the recovery screens: object selection, tablespace and
 * table lists, their version lists, image details and log lists. Each builder wraps a String[][]
 * in a DefaultTableModel or SortableTableModel whose cells cannot be edited, takes header text
 * from Messages, and sets preferred widths with auto-resize turned off. The selection and
 * version-list builders read a Dropped column for each row. Every cell of a row marked with the
 * localized Yes is handed to one shared CellRenderer, which paints it red on white, or yellow on
 * the shared selection color. That color is captured once, from the first table built by a builder
 * that checks defaultSelectionColorGotten. Each CellRenderer reads it again every time it paints a
 * cell.
 */
package com.bramemex.recexui;

import com.bramemex.orrepository.ObjectRestore;
import com.bramemex.util.ui.SortButtonRenderer;
import com.bramemex.util.ui.SortableTableModel;
import com.bramemex.util.ui.TableHeaderListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * This class deals with tables that the user interacts with
 */
public class RecoveryAssets
{
	/**
	 * Selection background read by every CellRenderer of this instance on each paint.
	 * getImageTable and the three-argument getVerTable also put it back on their tables when they
	 * enable them, because a table built for empty data gets a white selection background instead.
	 */
	private Color defaultSelectionColor;

	/**
	 * Set to true once a builder has copied a new table's selection background into
	 * defaultSelectionColor, so the color is captured only from the first table.
	 * setDefaultSelectionColor does not set this flag, so a color given before any table is built
	 * is replaced when the first table is built.
	 */
	private boolean defaultSelectionColorGotten = false;

	public void setDefaultSelectionColor(Color dsc)
	{
		defaultSelectionColor = dsc;
	}

	public Color getDefaultSelectionColor()
	{
		return defaultSelectionColor;
	}

	/**
	 * Header names for an object type are the comma-separated tokens from
	 * ObjectRestore.getUniques, followed by the localized Dropped name. For example, "X,Y" gives
	 * three names: X, Y, Dropped. StringTokenizer skips empty tokens, so "X,,Y" gives the same
	 * result.
	 */
	private String[] getColNames(int type)
	{
		String[] names;
		int i = 0;
		StringTokenizer st;
		String ColumnString = ObjectRestore.getUniques(type);

		st = new StringTokenizer(ColumnString, ",");
		// The extra slot holds the Dropped name, so it always lands right after the last token.
		names = new String[st.countTokens() + 1];
		while (st.hasMoreTokens())
		{
			names[i] = st.nextToken();
			++i;
		}
		names[i] = Messages.getMessage("RecoveryAssets.Dropped_2");
		return names;
	}

	/**
	 * Builds the single-selection object table for an object type code. The first switch picks the
	 * header set, and every set it defines ends with Dropped. The second switch picks the sort
	 * columns and the widths of the leading columns. Columns that get no width keep JTable's
	 * default width.
	 */
	public JTable getObjSelectionTable(String[][] Rows, int objtype)
	{

		String[] cnames = null;

		switch (objtype)
		{
		case 7:
			cnames = new String[]
			{
				Messages.getMessage("RecoveryAssets.Name_3"), Messages.getMessage("RecoveryAssets.Dropped_2")
			};
			break;
		case 15:
			cnames = new String[]
			{
				Messages.getMessage("RecoveryAssets.Name_3"), Messages.getMessage("RecoveryAssets.Object_Create_Time_8"), Messages.getMessage("RecoveryAssets.Dropped_2")
			};
			break;
		case 29:
			cnames = new String[]
			{
				Messages.getMessage("RecoveryAssets.Schema_13"), Messages.getMessage("RecoveryAssets.Name_3"), Messages.getMessage("RecoveryAssets.Object_Create_Time_8"), Messages.getMessage("RecoveryAssets.Dropped_2")
			};
			break;
		case 33:
			cnames = new String[]
			{
				Messages.getMessage("RecoveryAssets.Name_3"), Messages.getMessage("RecoveryAssets.Dropped_2")
			};
			break;
		case 36:
			cnames = new String[]
			{
				Messages.getMessage("RecoveryAssets.Name_3"), Messages.getMessage("RecoveryAssets.Object_Create_Time_8"), Messages.getMessage("RecoveryAssets.Dropped_2")
			};
			break;
		case 41:
			cnames = new String[]
			{
				Messages.getMessage(Messages.getMessage("RecoveryAssets.1")), Messages.getMessage(Messages.getMessage("RecoveryAssets.2")), Messages.getMessage(Messages.getMessage("RecoveryAssets.3")), Messages.getMessage(Messages.getMessage("RecoveryAssets.4")), Messages.getMessage("RecoveryAssets.Dropped_2")
			};
			break;
		default:
			break;
		}
		// Dropped is the last header, so colCount - 1 is its model index. Type 29, for example,
		// has four headers, which puts Dropped at index 3.
		final int colCount = cnames.length;
		DefaultTableModel dataModel = new SortableTableModel(Rows, cnames)
		{
			// Returning false for every cell makes the model display-only, so double-clicking a
			// cell never opens an editor.
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};

		/*
		 * This is so that dropped images are displayed in Red Otherwise the
		 * Background color of all rows will be White
		 */
		final CellRenderer renderer = new CellRenderer(this);
		JTable tobj = (new JTable(dataModel)
		{
			// Picks the renderer row by row instead of column by column. The model index of
			// Dropped is converted to a view index because JTable.getValueAt takes a view column.
			// The check therefore still reads Dropped after the user drags columns around.
			public TableCellRenderer getCellRenderer(int row, int column)
			{

				String flag = super.getValueAt(row, super.convertColumnIndexToView(colCount - 1)).toString();

				// A row whose Dropped value equals the localized Yes gets the red renderer for all
				// of its cells, not just the Dropped cell. Every other row keeps JTable's default
				// renderer for the column.
				if (flag.equals(Messages.getMessage("RecoveryAssets.Yes_21")))
				{
					return renderer;
				}
				else
				{
					return super.getCellRenderer(row, column);
				}
			}
		});

		// One SortButtonRenderer serves as the header renderer of every column. The same instance
		// goes to the TableHeaderListener, so header clicks and header painting work on one
		// object.
		SortButtonRenderer sortButtonRenderer = new SortButtonRenderer();
		TableColumnModel columnModel = tobj.getColumnModel();
		for (int i = 0; i < cnames.length; i++)
			columnModel.getColumn(i).setHeaderRenderer(sortButtonRenderer);

		// With auto-resize off, JTable keeps the preferred widths set below rather than squeezing
		// the columns into the viewport, so the table can be wider than its scroll pane.
		tobj.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		short[] sortColumns = null;

		// The sort columns are model indexes into the header set chosen above. Type 29 lists two
		// columns, 0 and 1, and type 41 lists only column 2.
		switch (objtype)
		{
		case 7:
			sortColumns = new short[]
			{
				0
			};
			columnModel.getColumn(0).setPreferredWidth(100);
			columnModel.getColumn(1).setPreferredWidth(160);
			break;
		case 15:
			sortColumns = new short[]
			{
				0
			};
			columnModel.getColumn(0).setPreferredWidth(100);
			columnModel.getColumn(1).setPreferredWidth(165);
			break;
		case 29:
			sortColumns = new short[]
			{
				0, 1
			};
			columnModel.getColumn(0).setPreferredWidth(100);
			columnModel.getColumn(1).setPreferredWidth(100);
			columnModel.getColumn(2).setPreferredWidth(165);
			break;
		case 33:
			sortColumns = new short[]
			{
				0
			};
			// Type 33 sets a width only for column 0, so its Dropped column keeps the default
			// width.
			columnModel.getColumn(0).setPreferredWidth(100);
			break;
		case 36:
			sortColumns = new short[]
			{
				0
			};
			columnModel.getColumn(0).setPreferredWidth(100);
			columnModel.getColumn(1).setPreferredWidth(165);
			break;
		case 41:
			sortColumns = new short[]
			{
				2
			};
			columnModel.getColumn(0).setPreferredWidth(100);
			columnModel.getColumn(1).setPreferredWidth(100);
			columnModel.getColumn(2).setPreferredWidth(160);
			columnModel.getColumn(3).setPreferredWidth(185);
			break;
		default:
			break;
		}

		JTableHeader tobjHeader = tobj.getTableHeader();
		// The listener is attached to this table's header and is given the shared renderer and
		// this type's sort columns.
		TableHeaderListener thl = new TableHeaderListener(tobjHeader, sortButtonRenderer, sortColumns);
		tobjHeader.addMouseListener(thl);

		tobj.setShowGrid(false);
		// Only one row can be selected at a time.
		tobj.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Only the first table built by this instance records its selection background. Later
		// tables skip this step, which keeps their white empty-state background out of the shared
		// color.
		if (defaultSelectionColorGotten == false)
		{
			defaultSelectionColor = tobj.getSelectionBackground();
			defaultSelectionColorGotten = true;
		}
		// With no rows, the table is disabled and a white selection background is used.
		if (Rows.length == 0)
		{
			tobj.setSelectionBackground(Color.white);
			tobj.setEnabled(false);
		}
		return tobj;
	}

	/**
	 * Gets a SortableTableModel data satisfying the corresponding tablespace
	 * table
	 */
	public JTable getTsTable(String[][] contArray)
	{

		// Tablespace listing with a fixed layout of eight headers. Dropped sits at model index 6,
		// which the renderer check below reads.
		final String[] cnames = new String[8];
		cnames[0] = Messages.getMessage("RecoveryAssets.Name_3");
		cnames[1] = "TID";
		cnames[2] = Messages.getMessage("RecoveryAssets.Definer_24");
		cnames[3] = Messages.getMessage("RecoveryAssets.Nodegroup_Name_25");
		cnames[4] = Messages.getMessage("RecoveryAssets.Bufferpool_ID_26");
		cnames[5] = Messages.getMessage("RecoveryAssets.Drop_Recovery_27");
		cnames[6] = Messages.getMessage("RecoveryAssets.Dropped_2");
		cnames[7] = Messages.getMessage("RecoveryAssets.Object_Create_Time_8");

		DefaultTableModel dataModel = new SortableTableModel(contArray, cnames)
		{
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};

		/*
		 * This is so that dropped images are displayed in Red Otherwise the
		 * Background color of all rows will be white
		 */
		final CellRenderer renderer = new CellRenderer(this);
		JTable tts = (new JTable(dataModel)
		{
			public TableCellRenderer getCellRenderer(int row, int column)
			{
				// Reads model index 6, the Dropped column, through the view conversion, just as
				// getObjSelectionTable reads its last column.
				String flag = super.getValueAt(row, super.convertColumnIndexToView(6)).toString();
				if (flag.equals(Messages.getMessage("RecoveryAssets.Yes_21")))
				{

					return renderer;
				}
				else
				{
					return super.getCellRenderer(row, column);
				}
			}
		});

		SortButtonRenderer sortButtonRenderer = new SortButtonRenderer();
		TableColumnModel columnModel = tts.getColumnModel();
		for (int i = 0; i < cnames.length; i++)
			columnModel.getColumn(i).setHeaderRenderer(sortButtonRenderer);

		// Only the Name column, index 0, is passed as a sort column.
		short[] sortColumns = new short[]
		{
			0
		};

		JTableHeader ttsHeader = tts.getTableHeader();
		TableHeaderListener thl = new TableHeaderListener(ttsHeader, sortButtonRenderer, sortColumns);
		ttsHeader.addMouseListener(thl);

		tts.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// The widths follow the header order: Name 100, TID 40, Definer 100, Nodegroup 125,
		// Bufferpool 100, Drop Recovery 110, Dropped 70, Create Time 165.
		columnModel.getColumn(0).setPreferredWidth(100);
		columnModel.getColumn(1).setPreferredWidth(40);
		columnModel.getColumn(2).setPreferredWidth(100);
		columnModel.getColumn(3).setPreferredWidth(125);
		columnModel.getColumn(4).setPreferredWidth(100);
		columnModel.getColumn(5).setPreferredWidth(110);
		columnModel.getColumn(6).setPreferredWidth(70);
		columnModel.getColumn(7).setPreferredWidth(165);
		tts.setShowGrid(false);
		tts.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		if (defaultSelectionColorGotten == false)
		{
			defaultSelectionColor = tts.getSelectionBackground();
			defaultSelectionColorGotten = true;
		}

		// The data must have at least one row. A first cell that is empty marks a placeholder row,
		// and the table is then disabled with a white selection background.
		if (contArray[0][0].equals(""))
		{
			tts.setSelectionBackground(Color.white);
			tts.setEnabled(false);
		}

		return tts;
	}

	/**
	 * Gets a SortableTableModel data satisfying the corresponding table
	 * table
	 */
	public JTable getTbTable(String[][] contArray)
	{

		// Table listing with eight headers. Owner and Name come first, and Dropped again sits at
		// model index 6.
		final String[] cnames = new String[8];
		cnames[0] = Messages.getMessage("RecoveryAssets.Owner_32");
		cnames[1] = Messages.getMessage("RecoveryAssets.Name_3");
		cnames[2] = Messages.getMessage("RecoveryAssets.Tablespace_34");
		cnames[3] = "FID";
		cnames[4] = "TID";
		cnames[5] = Messages.getMessage("RecoveryAssets.Nodegroup_Name_25");
		cnames[6] = Messages.getMessage("RecoveryAssets.Dropped_2");
		cnames[7] = Messages.getMessage("RecoveryAssets.Object_Create_Time_8");

		DefaultTableModel dataModel = new SortableTableModel(contArray, cnames)
		{
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};

		/*
		 * This is so that dropped images are displayed in Red Otherwise the
		 * Background color of all rows will be White
		 */
		final CellRenderer renderer = new CellRenderer(this);
		JTable tt = (new JTable(dataModel)
		{
			public TableCellRenderer getCellRenderer(int row, int column)
			{
				String flag = super.getValueAt(row, super.convertColumnIndexToView(6)).toString();
				if (flag.equals(Messages.getMessage("RecoveryAssets.Yes_21")))
				{
					return renderer;
				}
				else
				{
					return super.getCellRenderer(row, column);
				}
			}
		});

		SortButtonRenderer sortButtonRenderer = new SortButtonRenderer();
		TableColumnModel columnModel = tt.getColumnModel();
		for (int i = 0; i < cnames.length; i++)
			columnModel.getColumn(i).setHeaderRenderer(sortButtonRenderer);

		// Owner and Name, indexes 0 and 1, are the sort columns.
		short[] sortColumns = new short[]
		{
			0, 1
		};

		JTableHeader ttHeader = tt.getTableHeader();
		TableHeaderListener thl = new TableHeaderListener(ttHeader, sortButtonRenderer, sortColumns);
		ttHeader.addMouseListener(thl);

		tt.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		columnModel.getColumn(0).setPreferredWidth(100);
		columnModel.getColumn(1).setPreferredWidth(100);
		columnModel.getColumn(2).setPreferredWidth(100);
		columnModel.getColumn(3).setPreferredWidth(40);
		columnModel.getColumn(4).setPreferredWidth(40);
		columnModel.getColumn(5).setPreferredWidth(125);
		columnModel.getColumn(6).setPreferredWidth(70);
		columnModel.getColumn(7).setPreferredWidth(165);
		tt.setShowGrid(false);
		tt.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		if (defaultSelectionColorGotten == false)
		{
			defaultSelectionColor = tt.getSelectionBackground();
			defaultSelectionColorGotten = true;
		}

		// As in getTsTable, a first row whose first cell is empty stands for no data and disables
		// the table.
		if (contArray[0][0].equals(""))
		{
			tt.setSelectionBackground(Color.white);
			tt.setEnabled(false);
		}

		return tt;
	}

	/**
	 * Gets a SortableTableModel data satisfying the corresponding tablespace
	 * version table
	 */
	public JTable getTsVerTable(String[][] contArray)
	{

		// Uses the plain ten-column layout, with no Relation Type and no Set or Version columns.
		// Dropped is at model index 6.
		return getTsVerTable(contArray, false, false);
	}

	/**
	 * Builds the tablespace version table in three layouts. addRelType puts a Relation Type column
	 * in front. includeSetVersion puts Set and Version in front of Name. Both flags shift the
	 * model index of Dropped that the renderer check reads.
	 */
	public JTable getTsVerTable(String[][] contArray, boolean addRelType, boolean includeSetVersion)
	{

		// Counts the columns added in front, 0 or 1. It shifts the width indexes in the layout
		// without Set and Version.
		int extraCols = 0; /* extra columns in array */

		String[] cnames;

		if (includeSetVersion)
		{
			cnames = new String[]
			{
				Messages.getMessage("RecoveryAssets.Set_42"), Messages.getMessage("RecoveryAssets.Version_43"), Messages.getMessage("RecoveryAssets.Name_3"), "TID", Messages.getMessage("RecoveryAssets.Definer_24"), Messages.getMessage("RecoveryAssets.Nodegroup_Name_25"), Messages.getMessage("RecoveryAssets.Bufferpool_ID_26"), Messages.getMessage("RecoveryAssets.Drop_Recovery_27"), Messages.getMessage("RecoveryAssets.Dropped_2"), Messages.getMessage("RecoveryAssets.Object_Create_Time_8"), Messages.getMessage("RecoveryAssets.Version_Create_Time_52"), Messages.getMessage("RecoveryAssets.Version_End_Time_53")
			};
		}
		else
		{
			cnames = new String[]
			{
				Messages.getMessage("RecoveryAssets.Name_3"), "TID", Messages.getMessage("RecoveryAssets.Definer_24"), Messages.getMessage("RecoveryAssets.Nodegroup_Name_25"), Messages.getMessage("RecoveryAssets.Bufferpool_ID_26"), Messages.getMessage("RecoveryAssets.Drop_Recovery_27"), Messages.getMessage("RecoveryAssets.Dropped_2"), Messages.getMessage("RecoveryAssets.Object_Create_Time_8"), Messages.getMessage("RecoveryAssets.Version_Create_Time_52"), Messages.getMessage("RecoveryAssets.Version_End_Time_53")
			};
		}

		// Model index of Dropped: 6, or 8 after Set and Version, plus 1 after Relation Type.
		final int droppedCol = (includeSetVersion ? 8 : 6) + (addRelType ? 1 : 0);

		// The Relation Type header is copied in at index 0 and the other headers move up one
		// place. For example, addRelType without Set and Version gives eleven headers, with
		// Dropped at index 7.
		if (addRelType)
		{
			extraCols = 1;
			String[] cn2 = new String[cnames.length + 1];

			cn2[0] = Messages.getMessage("RecoveryAssets.Relation_Type_64");
			for (int i = 0; i < cnames.length; i++)
				cn2[i + 1] = cnames[i];
			cnames = cn2;
			cn2 = null;
		}

		DefaultTableModel dataModel = new SortableTableModel(contArray, cnames)
		{
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};

		/*
		 * This is so that dropped images are displayed in Red Otherwise the
		 * Background color of all rows will be white
		 */
		final CellRenderer renderer = new CellRenderer(this);
		JTable tts = (new JTable(dataModel)
		{
			public TableCellRenderer getCellRenderer(int row, int column)
			{

				// droppedCol holds the layout's model index of Dropped. Converting it to a view
				// index lets JTable.getValueAt read the Dropped value even after columns are
				// reordered.
				String flag = super.getValueAt(row, super.convertColumnIndexToView(droppedCol)).toString();
				if (flag.equals(Messages.getMessage("RecoveryAssets.Yes_21")))
				{

					return renderer;
				}
				else
				{
					return super.getCellRenderer(row, column);
				}
			}
		});

		SortButtonRenderer sortButtonRenderer = new SortButtonRenderer();
		TableColumnModel columnModel = tts.getColumnModel();
		for (int i = 0; i < cnames.length; i++)
			columnModel.getColumn(i).setHeaderRenderer(sortButtonRenderer);

		// The sort columns are model indexes 0 and 8, whichever flags were passed.
		short[] sortColumns = new short[]
		{
			0, 8
		};

		JTableHeader ttsHeader = tts.getTableHeader();
		TableHeaderListener thl = new TableHeaderListener(ttsHeader, sortButtonRenderer, sortColumns);
		ttsHeader.addMouseListener(thl);

		tts.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// The Set and Version branch sets the widths at fixed indexes and does not use extraCols.
		if (includeSetVersion)
		{
			columnModel.getColumn(0).setPreferredWidth(100);
			columnModel.getColumn(1).setPreferredWidth(100);
			columnModel.getColumn(2).setPreferredWidth(100);
			columnModel.getColumn(3).setPreferredWidth(100);
			columnModel.getColumn(4).setPreferredWidth(40);
			columnModel.getColumn(5).setPreferredWidth(100);
			columnModel.getColumn(6).setPreferredWidth(125);
			columnModel.getColumn(7).setPreferredWidth(100);
			columnModel.getColumn(8).setPreferredWidth(110);
			columnModel.getColumn(9).setPreferredWidth(70);
			columnModel.getColumn(10).setPreferredWidth(165);
			columnModel.getColumn(11).setPreferredWidth(165);
			columnModel.getColumn(12).setPreferredWidth(165);
		}
		else
		{
			// Adds the Relation Type width at index 0. The remaining widths then shift by
			// extraCols. With addRelType, Name is at index 1 with 100, TID at 2 with 40, and so on
			// up to Version End Time at 10.
			if (extraCols == 1)
			{
				columnModel.getColumn(0).setPreferredWidth(100);
			}
			columnModel.getColumn(0 + extraCols).setPreferredWidth(100);
			columnModel.getColumn(1 + extraCols).setPreferredWidth(40);
			columnModel.getColumn(2 + extraCols).setPreferredWidth(100);
			columnModel.getColumn(3 + extraCols).setPreferredWidth(125);
			columnModel.getColumn(4 + extraCols).setPreferredWidth(100);
			columnModel.getColumn(5 + extraCols).setPreferredWidth(110);
			columnModel.getColumn(6 + extraCols).setPreferredWidth(70);
			columnModel.getColumn(7 + extraCols).setPreferredWidth(165);
			columnModel.getColumn(8 + extraCols).setPreferredWidth(165);
			columnModel.getColumn(9 + extraCols).setPreferredWidth(165);
		}

		tts.setShowGrid(false);
		tts.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		if (defaultSelectionColorGotten == false)
		{
			defaultSelectionColor = tts.getSelectionBackground();
			defaultSelectionColorGotten = true;
		}

		// The same placeholder rule as getTsTable: the data needs at least one row, and an empty
		// first cell disables the table.
		if (contArray[0][0].equals(""))
		{
			tts.setSelectionBackground(Color.white);
			tts.setEnabled(false);
		}

		return tts;
	}

	/**
	 * Gets a SortableTableModel data satisfying the corresponding table version
	 * table
	 */
	public JTable getTbVerTable(String[][] contArray)
	{

		// Uses the ten-column table layout with Owner first. Dropped is at model index 6.
		return getTbVerTable(contArray, false, false);
	}

	/**
	 * The table counterpart of the three-argument getTsVerTable. It has the same flag handling and
	 * the same Dropped index arithmetic, but its headers are Owner, Name, Tablespace, FID and TID
	 * instead of the tablespace fields.
	 */
	public JTable getTbVerTable(String[][] contArray, boolean addRelType, boolean includeSetVersion)
	{

		int extraCols = 0; /* extra columns in array */

		String[] cnames;

		if (includeSetVersion)
		{
			cnames = new String[]
			{
				Messages.getMessage("RecoveryAssets.Set_42"), Messages.getMessage("RecoveryAssets.Version_43"), Messages.getMessage("RecoveryAssets.Owner_32"), Messages.getMessage("RecoveryAssets.Name_3"), Messages.getMessage("RecoveryAssets.Tablespace_34"), "FID", "TID", Messages.getMessage("RecoveryAssets.Nodegroup_Name_25"), Messages.getMessage("RecoveryAssets.Dropped_2"), Messages.getMessage("RecoveryAssets.Object_Create_Time_8"), Messages.getMessage("RecoveryAssets.Version_Create_Time_52"), Messages.getMessage("RecoveryAssets.Version_End_Time_53")
			};
		}
		else
		{
			cnames = new String[]
			{
				Messages.getMessage("RecoveryAssets.Owner_32"), Messages.getMessage("RecoveryAssets.Name_3"), Messages.getMessage("RecoveryAssets.Tablespace_34"), "FID", "TID", Messages.getMessage("RecoveryAssets.Nodegroup_Name_25"), Messages.getMessage("RecoveryAssets.Dropped_2"), Messages.getMessage("RecoveryAssets.Object_Create_Time_8"), Messages.getMessage("RecoveryAssets.Version_Create_Time_52"), Messages.getMessage("RecoveryAssets.Version_End_Time_53")
			};
		}

		// Model index of Dropped: 6, or 8 after Set and Version, plus 1 after Relation Type.
		final int droppedCol = (includeSetVersion ? 8 : 6) + (addRelType ? 1 : 0);

		// Inserts Relation Type at index 0 and moves every other header up one place. droppedCol
		// was computed above with this shift already counted.
		if (addRelType)
		{
			extraCols = 1;
			String[] cn2 = new String[cnames.length + 1];

			cn2[0] = Messages.getMessage("RecoveryAssets.Relation_Type_64");
			for (int i = 0; i < cnames.length; i++)
				cn2[i + 1] = cnames[i];
			cnames = cn2;
			cn2 = null;
		}

		DefaultTableModel dataModel = new SortableTableModel(contArray, cnames)
		{
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};

		final CellRenderer renderer = new CellRenderer(this);
		JTable tt = (new JTable(dataModel)
		{
			public TableCellRenderer getCellRenderer(int row, int column)
			{
				// droppedCol is the model index of Dropped in this layout.
				String flag = super.getValueAt(row, super.convertColumnIndexToView(droppedCol)).toString();

				if (flag.equals(Messages.getMessage("RecoveryAssets.Yes_21")))
				{
					return renderer;
				}
				else
				{
					return super.getCellRenderer(row, column);
				}
			}
		});

		SortButtonRenderer sortButtonRenderer = new SortButtonRenderer();
		TableColumnModel columnModel = tt.getColumnModel();
		for (int i = 0; i < cnames.length; i++)
			columnModel.getColumn(i).setHeaderRenderer(sortButtonRenderer);

		// The sort columns are model indexes 0, 1 and 8 in every layout.
		short[] sortColumns = new short[]
		{
			0, 1, 8
		};

		JTableHeader ttHeader = tt.getTableHeader();
		TableHeaderListener thl = new TableHeaderListener(ttHeader, sortButtonRenderer, sortColumns);
		ttHeader.addMouseListener(thl);

		tt.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		if (includeSetVersion)
		{
			columnModel.getColumn(0).setPreferredWidth(100);
			columnModel.getColumn(1).setPreferredWidth(100);
			columnModel.getColumn(2).setPreferredWidth(100);
			columnModel.getColumn(3).setPreferredWidth(100);
			columnModel.getColumn(4).setPreferredWidth(100);
			columnModel.getColumn(5).setPreferredWidth(100);
			columnModel.getColumn(6).setPreferredWidth(40);
			columnModel.getColumn(7).setPreferredWidth(40);
			columnModel.getColumn(8).setPreferredWidth(125);
			columnModel.getColumn(9).setPreferredWidth(70);
			columnModel.getColumn(10).setPreferredWidth(165);
			columnModel.getColumn(11).setPreferredWidth(165);
			columnModel.getColumn(12).setPreferredWidth(165);
		}
		else
		{
			// With Relation Type present, index 0 gets 100 and the table widths start at index 1.
			// Owner, Name and Tablespace get 100, FID and TID get 40, and the three times at the
			// end get 165.
			if (extraCols == 1)
			{
				columnModel.getColumn(0).setPreferredWidth(100);
			}
			columnModel.getColumn(0 + extraCols).setPreferredWidth(100);
			columnModel.getColumn(1 + extraCols).setPreferredWidth(100);
			columnModel.getColumn(2 + extraCols).setPreferredWidth(100);
			columnModel.getColumn(3 + extraCols).setPreferredWidth(40);
			columnModel.getColumn(4 + extraCols).setPreferredWidth(40);
			columnModel.getColumn(5 + extraCols).setPreferredWidth(125);
			columnModel.getColumn(6 + extraCols).setPreferredWidth(70);
			columnModel.getColumn(7 + extraCols).setPreferredWidth(165);
			columnModel.getColumn(8 + extraCols).setPreferredWidth(165);
			columnModel.getColumn(9 + extraCols).setPreferredWidth(165);
		}

		tt.setShowGrid(false);
		tt.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		if (defaultSelectionColorGotten == false)
		{
			defaultSelectionColor = tt.getSelectionBackground();
			defaultSelectionColorGotten = true;
		}

		// The data needs at least one row. An empty first cell marks it as a placeholder and
		// disables the table.
		if (contArray[0][0].equals(""))
		{
			tt.setSelectionBackground(Color.white);
			tt.setEnabled(false);
		}

		return tt;
	}

	/**
	 * Gets a JTable representing the selected image
	 * 
	 * @param selected
	 *            0 if no image is selected in Image Table
	 */
	public JTable getImageTable(String[][] data, int selected)
	{

		// Nine fixed headers describe one image. The location and restore-type columns are given
		// widths of 500 and 365.
		String[] cnames =
		{
			Messages.getMessage("RecoveryAssets.Object_Type_92"), Messages.getMessage("RecoveryAssets.Operation_93"), Messages.getMessage("RecoveryAssets.Operation_Type_94"), Messages.getMessage("RecoveryAssets.Start_Timestamp_95"), Messages.getMessage("RecoveryAssets.End_Timestamp_96"), Messages.getMessage("RecoveryAssets.Tablespaces_97"), Messages.getMessage("RecoveryAssets.Media_Type_98"), Messages.getMessage("RecoveryAssets.Location_99"), Messages.getMessage("RecoveryAssets.Restore_Type_100")
		};

		DefaultTableModel dataModel = new DefaultTableModel(data, cnames)
		{
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};

		JTable t = (new JTable(dataModel));
		t.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		t.getColumnModel().getColumn(0).setPreferredWidth(75);
		t.getColumnModel().getColumn(1).setPreferredWidth(70);
		t.getColumnModel().getColumn(2).setPreferredWidth(95);
		t.getColumnModel().getColumn(3).setPreferredWidth(125);
		t.getColumnModel().getColumn(4).setPreferredWidth(125);
		t.getColumnModel().getColumn(5).setPreferredWidth(90);
		t.getColumnModel().getColumn(6).setPreferredWidth(75);
		t.getColumnModel().getColumn(7).setPreferredWidth(500);
		t.getColumnModel().getColumn(8).setPreferredWidth(365);
		t.setPreferredScrollableViewportSize(new Dimension(500, 70));
		t.setShowGrid(false);
		t.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Row 0 is selected as soon as the table is built, so the data needs at least one row.
		t.setRowSelectionInterval(0, 0);

		if (defaultSelectionColorGotten == false)
		{
			defaultSelectionColor = t.getSelectionBackground();
			defaultSelectionColorGotten = true;
		}

		// selected == 0 greys the table out. Any other value puts back the shared selection color,
		// which a white empty-state table may have replaced, and re-enables the table.
		if (selected == 0)
		{
			t.setSelectionBackground(Color.white);
			t.setEnabled(false);
		}
		else
		{
			t.setSelectionBackground(defaultSelectionColor);
			t.setEnabled(true);
		}
		return t;

	}

	/**
	 * Creates a JTable representing the Object versions from disk or catalog
	 * dropped contains info whether the object selection table row represents a
	 * dropped object or not
	 */
	public JTable getVerTable(String[][] contArray, String dropped, int type)
	{

		// This layout has ten headers with Name first. The version create time is at model index
		// 8, which the dropped search below reads.
		String[] cnames =
		{
			Messages.getMessage("RecoveryAssets.Name_3"), "TID", Messages.getMessage("RecoveryAssets.Definer_24"), Messages.getMessage("RecoveryAssets.Nodegroup_Name_25"), Messages.getMessage("RecoveryAssets.Bufferpool_ID_26"), Messages.getMessage("RecoveryAssets.Drop_Recovery_27"), Messages.getMessage("RecoveryAssets.Dropped_2"), Messages.getMessage("RecoveryAssets.Object_Create_Time_8"), Messages.getMessage("RecoveryAssets.Version_Create_Time_52"), Messages.getMessage("RecoveryAssets.Version_End_Time_53")
		};

		// Tables have owner, fid and tablespace name columns instead
		if (type == 1)
		{
			// Type 1 overwrites only the first six headers. Dropped at index 6 and the three times
			// at indexes 7 to 9 stay the same.
			cnames[0] = Messages.getMessage("RecoveryAssets.Owner_32");
			cnames[1] = Messages.getMessage("RecoveryAssets.Name_3");
			cnames[2] = Messages.getMessage("RecoveryAssets.Tablespace_34");
			cnames[3] = "FID";
			cnames[4] = "TID";
			cnames[5] = Messages.getMessage("RecoveryAssets.Nodegroup_Name_25");
		}

		DefaultTableModel dataModel = new DefaultTableModel(contArray, cnames)
		{
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};

		JTable t = (new JTable(dataModel));
		t.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		t.getColumnModel().getColumn(0).setPreferredWidth(100);
		t.getColumnModel().getColumn(2).setPreferredWidth(100);
		// Type 0 keeps a narrow TID at index 1. Any other type gets the table widths: a wide Name
		// at 1, and narrow FID and TID at 3 and 4.
		if (type == 0)
		{
			t.getColumnModel().getColumn(1).setPreferredWidth(30);
			t.getColumnModel().getColumn(3).setPreferredWidth(125);
			t.getColumnModel().getColumn(4).setPreferredWidth(100);
			t.getColumnModel().getColumn(5).setPreferredWidth(95);
		}
		else
		{
			t.getColumnModel().getColumn(1).setPreferredWidth(100);
			t.getColumnModel().getColumn(3).setPreferredWidth(30);
			t.getColumnModel().getColumn(4).setPreferredWidth(30);
			t.getColumnModel().getColumn(5).setPreferredWidth(125);
		}
		t.getColumnModel().getColumn(6).setPreferredWidth(70);
		t.getColumnModel().getColumn(7).setPreferredWidth(165);
		t.getColumnModel().getColumn(8).setPreferredWidth(165);
		t.getColumnModel().getColumn(9).setPreferredWidth(165);
		t.setPreferredScrollableViewportSize(new Dimension(500, 70));
		t.setShowGrid(false);
		t.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The first row is selected by default, but only when there is data, so an empty array
		// does not throw here.
		if (contArray.length > 0)
			t.setRowSelectionInterval(0, 0);

		/*
		 * If dropped, get the row with dropped timestamp its first nontransient
		 * image.
		 */
		if (!dropped.equals("N"))
		{
			// A dropped value other than "N" is compared with each row's model column 8. The first
			// row that matches becomes the selection. For example, if row 2 matches, row 2 is
			// selected. If nothing matches, row 0 stays selected.
			int rows = t.getRowCount();
			for (int i = 0; i < rows; i++)
			{

				if (t.getValueAt(i, t.convertColumnIndexToView(8)).toString().equals(dropped))
				{
					t.setRowSelectionInterval(i, i);
					break;
				}
			}
		}

		// An empty array disables the table and gives it a white selection background. Otherwise
		// the shared selection color is put back and the table is enabled.
		if (contArray.length == 0)
		{
			t.setSelectionBackground(Color.white);
			t.setEnabled(false);
		}
		else
		{
			t.setSelectionBackground(defaultSelectionColor);
			t.setEnabled(true);
		}

		return t;
	}

	/**
	 * Builds a version table whose headers come from ObjectRestore.getUniques. It sets no column
	 * widths and no row selection.
	 */
	public JTable getVerTable(String[][] contArray, int type)
	{
		String[] cnames = null;
		StringTokenizer st;

		String ColumnString = ObjectRestore.getUniques(type);
		st = new StringTokenizer(ColumnString, ",");
		// Reserves slots after the tokens: four for type 1 and two for any other type. For
		// example, with the tokens "X,Y", type 1 gives X, Y, Tablespace, Create Time, Version
		// Create Time, Version End Time, while type 0 gives X, Y, Version Create Time, Version End
		// Time.
		int ow = (type == 1) ? 4 : 2;
		cnames = new String[st.countTokens() + ow];
		int i = 0;
		while (st.hasMoreTokens())
		{
			cnames[i] = st.nextToken();
			++i;
		}
		if (type == 1)
		{
			cnames[i] = Messages.getMessage("RecoveryAssets.Tablespace_34");
			++i;
			cnames[i] = Messages.getMessage("RecoveryAssets.Object_Create_Time_8");
		}
		// The two version times always fill the last two slots, counted from the end of the array.
		// The type 1 slots written above never reach them.
		cnames[cnames.length - 2] = Messages.getMessage("RecoveryAssets.Version_Create_Time_52");
		cnames[cnames.length - 1] = Messages.getMessage("RecoveryAssets.Version_End_Time_53");

		DefaultTableModel dataModel = new DefaultTableModel(contArray, cnames)
		{
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};

		JTable t = (new JTable(dataModel));
		t.setPreferredScrollableViewportSize(new Dimension(500, 70));
		t.setShowGrid(false);
		t.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		return t;
	}

	/**
	 * Creates a JTable for roll forward recovery logs
	 */
	public JTable getRollFwdLogTable(String[][] contArray)
	{

		// Two headers: log file name and overflow directory path.
		String[] cnames =
		{
			Messages.getMessage("RecoveryAssets.Log_File_123"), Messages.getMessage("RecoveryAssets.Overflow_Directory_Path_124")
		};
		DefaultTableModel dataModel = new DefaultTableModel(contArray, cnames)
		{
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};

		JTable t = (new JTable(dataModel));

		t.setPreferredScrollableViewportSize(new Dimension(500, 70));
		t.setShowGrid(false);
		// In JTable, setCellSelectionEnabled(false) turns off both row and column selection, so
		// clicks on this list select nothing.
		t.setCellSelectionEnabled(false);

		// The table is disabled only when its data is exactly one row whose first cell is blank
		// after trimming. Any other shape, including an empty array, leaves it enabled.
		if (contArray.length == 1 && contArray[0][0].trim().equals(""))
		{
			t.setEnabled(false);
		}
		else
		{
			t.setEnabled(true);
		}

		return t;
	}

	/**
	 * Creates a JTable for recovery logs
	 */
	public JTable getLogTable(String[][] contArray)
	{

		// Three headers with fixed widths: file name 114, full path 340, record count 113.
		String[] cnames =
		{
			Messages.getMessage("RecoveryAssets.Log_File_123"), Messages.getMessage("RecoveryAssets.Full_Directory_Path_127"), Messages.getMessage("RecoveryAssets.Number_of_Records")
		};
		DefaultTableModel dataModel = new DefaultTableModel(contArray, cnames)
		{
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};

		JTable t = (new JTable(dataModel));
		t.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		t.getColumnModel().getColumn(0).setPreferredWidth(114);
		t.getColumnModel().getColumn(1).setPreferredWidth(340);
		t.getColumnModel().getColumn(2).setPreferredWidth(113);
		t.setPreferredScrollableViewportSize(new Dimension(500, 70));
		t.setShowGrid(false);
		t.setCellSelectionEnabled(false);

		// The same placeholder rule as getRollFwdLogTable: a single row with a blank first cell
		// disables the table.
		if (contArray.length == 1 && contArray[0][0].trim().equals(""))
		{
			t.setEnabled(false);
		}
		else
		{
			t.setEnabled(true);
		}

		return t;
	}

	/**
	 * Creates a JTable for master logs
	 */
	public JTable getMlogTable(String[][] contArray, int type)
	{

		// The first two headers depend on type. Type 0 gives Definer and Tablespace, and any other
		// value gives Owner and Table Name. The third header is always the operation count.
		String[] cnames = new String[3];
		if (type == 0)
		{
			cnames[0] = Messages.getMessage("RecoveryAssets.Definer_24");
			cnames[1] = Messages.getMessage("RecoveryAssets.Tablespace_34");
		}
		else
		{
			cnames[0] = Messages.getMessage("RecoveryAssets.Owner_32");
			cnames[1] = Messages.getMessage("RecoveryAssets.Table_Name_133");
		}
		cnames[2] = Messages.getMessage("RecoveryAssets.Number_of_Operations");

		DefaultTableModel dataModel = new DefaultTableModel(contArray, cnames)
		{
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};

		JTable t = (new JTable(dataModel));
		t.setPreferredScrollableViewportSize(new Dimension(500, 70));
		t.setShowGrid(false);
		t.setCellSelectionEnabled(false);

		// A single row whose first cell trims to empty means there is nothing to list, so the
		// table is disabled.
		if (contArray.length == 1 && contArray[0][0].trim().equals(""))
		{
			t.setEnabled(false);
		}
		else
		{
			t.setEnabled(true);
		}

		return t;
	}

	/**
	 * <code>CellRenderer</code> implements the renderer to be used by a JTable
	 */
	public static class CellRenderer extends JLabel implements TableCellRenderer
	{
		/**
		 * The owning RecoveryAssets, whose defaultSelectionColor field is read again on every
		 * paint. A later setDefaultSelectionColor therefore changes how selected dropped rows
		 * look.
		 */
		private final RecoveryAssets recoveryAssets;

		/**
		 * Each builder makes one renderer and reuses it for every cell of its dropped rows.
		 */
		public CellRenderer(RecoveryAssets recoveryAssets)
		{
			this.recoveryAssets = recoveryAssets;	
			// A JLabel is not opaque by default. Without this call, the backgrounds set below
			// would not be painted.
			setOpaque(true);
		}

		// This method is called each time a cell in a column using this
		// renderer needs to be rendered.
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int rowIndex, int vColIndex)
		{
			// 'value' is value contained in the cell located at
			// (rowIndex, vColIndex)

			if (value != null)
			{
				// The label is reused for each cell, so its text is set on every call. A null cell
				// shows the word NULL.
				setText(value.toString());
			}
			else
			{
				setText("NULL");
			}

			// Selected dropped cells show yellow text on the shared selection color. Unselected
			// ones show red text on white. Both colors are set on every call so the reused label
			// carries nothing over from the previous cell.
			if (isSelected)
			{
				// cell (and perhaps other cells) are selected
			    setBackground(recoveryAssets.defaultSelectionColor);
			    setForeground(Color.yellow);
			}
			else
			{
				setBackground(Color.white);
				setForeground(Color.red);
			}

			// Since the renderer is a component, return itself
			return this;
		}
	}

}
