package com.bramemex.orrepository;

import com.bramemex.util.misc.DateUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;

/**
 * 
 * ObjResCommand.
 */
public class ObjresCommand {

	private int commandType;

	/**
	 * Constant declaring createRepository command.
	 */

	public static final int CREATE_REPOSITORY = 0;

	/**
	 * Constant declaring updateRepository command.
	 */

	public static final int UPDATE_REPOSITORY = 1;

	/**
	 * Constant declaring generateDDL command.
	 */

	public static final int GENERATE_DDL = 2;

	/**
	 * Constant declaring cleanRepository command.
	 */

	public static final int CLEAN_REPOSITORY = 3;

	private String dbName;

	private String userName;

	private String password;

	private String objectType;

	private String name; // object name

	private String schema;

	private String filename;

	private Date date;
	
	private String specName;

	private String[] javaArgs;

	private boolean argsCorrect;

	private boolean specNameCheck = false;

	private BufferedReader stdinReader;

	/**
	 * Constructor
	 * 
	 * @param commandType
	 *            command type (create, update, etc)
	 * @param javaArgs
	 *            input to be used for args
	 * 
	 * @throws IOException
	 *             exception
	 */

	public ObjresCommand(int commandType, String[] javaArgs)
			throws IOException {
		// Argument parsing runs inside the constructor, so callers must check isArgsCorrect after
		// construction.
		this.commandType = commandType;
		this.javaArgs = javaArgs;
		argsCorrect = true;

		extractCmdArgs();
	}

	/**
	 * Closes the input stream readers.
	 * 
	 * @param inputReader -
	 *            input string reader
	 * @param bufferedReader
	 *            buffered reader
	 * 
	 * @throws IOException
	 *             exception     
	 */
	public void closeStreams(InputStreamReader inputReader,
			BufferedReader bufferedReader) throws IOException {
		if (inputReader != null) {
			inputReader.close();
		}
		if (bufferedReader != null) {
			bufferedReader.close();
		}
		inputReader = null;
		bufferedReader = null;
	}

	/**
	 * Arguments are read as flag/value pairs, so only even positions are checked. A repeated flag
	 * or an unknown token at a flag position marks the arguments incorrect. A flag at the end with
	 * no value leaves its field null, and the user is prompted for it later.
	 */
	private void checkParmsCreateUpdate() {

		boolean dFlag = false;
		boolean uFlag = false;
		boolean pFlag = false;

		// loop through to see that the correct args are in the command lines
		// should have -d -u -p, but these can be in any order

		for (int i = 0; i < javaArgs.length; i += 2) {
			if (javaArgs[i].equals("-d")) {
				if (dFlag) {
					// already seen
					argsCorrect = false;
					return;
				}
				dFlag = true;
				if (javaArgs.length > i + 1) {
					dbName = javaArgs[i + 1];
				}
			} else if (javaArgs[i].equals("-u")) {
				if (uFlag) {
					// already seen
					argsCorrect = false;
					return;
				}
				uFlag = true;
				if (javaArgs.length > i + 1) {
					userName = javaArgs[i + 1];
				}
			} else if (javaArgs[i].equals("-p")) {
				if (pFlag) {
					// already seen
					argsCorrect = false;
					return;
				}
				pFlag = true;
				if (javaArgs.length > i + 1) {
					password = javaArgs[i + 1];
				}
			} else {
				argsCorrect = false;
				return;
			}
		}
	}

	private void checkParmsPrune() {
		boolean dFlag = false;
		boolean uFlag = false;
		boolean pFlag = false;
		boolean tFlag = false;

		// loop through to see that the correct args are in the command lines
		// should have -d -u -p -t, but these can be in any order

		for (int i = 0; i < javaArgs.length; i++) {
			if (javaArgs[i].startsWith("-")) {
				if (javaArgs[i].equals("-d")) {
					if (dFlag) {
						// already seen
						argsCorrect = false;
						return;
					}
					dFlag = true;
					if (javaArgs.length > i + 1) {
						dbName = javaArgs[i + 1];
					}
				} else if (javaArgs[i].equals("-u")) {
					if (uFlag) {
						// already seen
						argsCorrect = false;
						return;
					}
					uFlag = true;
					if (javaArgs.length > i + 1) {
						userName = javaArgs[i + 1];
					}
				} else if (javaArgs[i].equals("-p")) {
					if (pFlag) {
						// already seen
						argsCorrect = false;
						return;
					}
					pFlag = true;
					if (javaArgs.length > i + 1) {
						password = javaArgs[i + 1];
					}
				} else if (javaArgs[i].equals("-t")) {
					if (tFlag) {
						// already seen
						argsCorrect = false;
						return;
					}
					tFlag = true;
					if (javaArgs.length > i + 1) {
						// If the first format code fails to parse, the second one is tried. If
						// both return null, date stays null.
						date = DateUtil.parseTimestamp(
								javaArgs[i + 1],
								DateUtil.ISO);
						if (date == null) {
							date = DateUtil.parseTimestamp(
									javaArgs[i + 1],
									DateUtil.FOURTEEN_DIGIT);
						}
					}
				} else {
					argsCorrect = false;
					return;
				}
				i++; // skip the flag's value
			}
		}
	}

	/**
	 * 
	 * Prints usage message for various commands depending on type.
	 */

	public void displayUsageMessage() {
		StringBuffer usage = null;
		if (commandType == CREATE_REPOSITORY) {
			usage = new StringBuffer(Messages.getMessage("ObjresCommand.Usage___15"));
		} 
		else if (commandType == UPDATE_REPOSITORY) {
			usage = new StringBuffer(Messages.getMessage("ObjresCommand.Usage___16"));
		} 
		else if (commandType == GENERATE_DDL) {
			usage = new StringBuffer(Messages.getMessage("ObjresCommand.Usage___17"));
		} 
		else if (commandType == CLEAN_REPOSITORY) {
			usage = new StringBuffer(Messages.getMessage("ObjresCommand.Usage___18"));
		}
		System.out.println("\n" + usage.toString());
	}

	/**
	 * Extracts the arguments from the command line.
	 * 
	 * @throws IOException
	 *             exception     
	 */

	public void extractCmdArgs() throws IOException {
		InputStreamReader inputReader = null;
		BufferedReader bufferedReader = null;

		// GENERATE_DDL has no flag checking, so all of its values come from the prompts below.
		if ((commandType == CREATE_REPOSITORY)
				|| (commandType == UPDATE_REPOSITORY)) {
			checkParmsCreateUpdate();
		} 
		else if (commandType == CLEAN_REPOSITORY) {
			checkParmsPrune();
		}

		// for all commands, and for all arguments, prompt for input if missing

		if (argsCorrect) {
			if (dbName == null) {
				dbName = promptUserForInput(Messages
						.getMessage("ObjresCommand.database_name_22"), inputReader,
						bufferedReader);
			}
			if (userName == null) {
				userName = promptUserForInput(Messages
						.getMessage("ObjresCommand.username_23"), inputReader,
						bufferedReader);
			}
			if (password == null) {
				password = promptUserForInput(Messages
						.getMessage("ObjresCommand.password"), inputReader,
						bufferedReader);
			}

			if (commandType == GENERATE_DDL) {
				if (objectType == null) {
					// The object type and name are upper-cased after being read.
					objectType = promptUserForInput(Messages
							.getMessage("ObjresCommand.object_type_24"), inputReader,
							bufferedReader).toUpperCase();
				}
				if (name == null) {
					name = promptUserForInput(Messages
							.getMessage("ObjresCommand.objectName_25"), inputReader,
							bufferedReader).toUpperCase();
				}
			}
			closeStreams(inputReader, bufferedReader);
		} else {
			displayUsageMessage();
		}
	}

	/**
	 * 
	 * Getter Method.
	 * 
	 * @return String database name
	 */
	public String getDbName() {
		return dbName;
	}

	/**
	 * 
	 * Getter Method.
	 * 
	 * @return String username
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * 
	 * Getter Method.
	 * 
	 * @return String password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * 
	 * Getter Method.
	 * 
	 * @return String object type
	 */
	public String getObjectType() {
		return objectType;
	}

	/**
	 * 
	 * Getter Method.
	 * 
	 * @return String object name
	 */
	public String getName() {
		if (specNameCheck) {
			specName = name;
			name = null; 
		}
		return name;
	}
	
	/**
	 * 
	 * Getter Method.
	 * 
	 * @return String schema name
	 */
	public String getSchema() {
		return schema;
	}
	
	/**
	 * 
	 * Getter Method.
	 * 
	 * @return String specific module name, as opposed to DDL object name
	 */
	public String getSpecName() {
		return specName;
	}	

	/**
	 * 
	 * Getter Method.
	 * 
	 * @return String filename
	 */
	public String getFilename() {
		return filename;
	}
	
	/**
	 * 
	 * Getter Method.
	 * 
	 * @return Date timestamp
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * 
	 * Getter Method.
	 * 
	 * @return boolean argsCorrect
	 */
	public boolean isArgsCorrect() {
		return argsCorrect;
	}

	/**
	 * Prompts the user for input.
	 * 
	 * @param prompt - prompt to be printed and displayed to the user
	 * @param inputReader
	 *            intput reader
	 * @param bufferedReader
	 *            buffered reader
	 * 
	 * @throws IOException
	 *             exception
	 * 
	 * @return String stringed output from user
	 */

	public String promptUserForInput(String prompt,
			InputStreamReader inputReader, BufferedReader bufferedReader)
			throws IOException {
		String temp = null;

		// A null reader is replaced by a shared reader on System.in.
		if (bufferedReader == null && inputReader == null) {
			if (stdinReader == null) {
				stdinReader = new BufferedReader(new InputStreamReader(System.in));
			}
			bufferedReader = stdinReader;
		}
		if (inputReader == null && bufferedReader == null) {
			inputReader = new InputStreamReader(System.in);
		}
		if (bufferedReader == null) {
			bufferedReader = new BufferedReader(inputReader);
		}

		System.out.println("");
		System.out.println(prompt);
		temp = bufferedReader.readLine();

		return temp;
	}
}
