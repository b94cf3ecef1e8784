package com.bramemex.util.misc;

import com.bramemex.util.Messages;
import com.bramemex.util.io.MaskedInput;

import java.util.HashMap;
import java.util.Set;

/**
 *	Standard command line parsing
 */
public class CommandLine {
	
	protected String[] args;
	protected String options;
	protected HashMap hashMap;
	
	/**
	 * Each option letter in argsOptions may be followed by a marker. ':' means a value is
	 * required, '?' means a value is taken or else prompted for, and '+' means a value is taken or
	 * else left empty. No marker means a flag. For example, "u:p?v" makes -u required, -p prompted
	 * and -v a flag.
	 */
	public CommandLine(String[] args, String argsOptions) throws IllegalArgumentException {
		this.args = args;
		this.options = argsOptions;
		parseCommandLine();
	}
	
	/**
	 *  Parse the arguments :
	 *  each one must begin with a '-' and the option must be in options
     *  fill the hashMap with an entry
	 */
	private void parseCommandLine() {
		hashMap = new HashMap();
		for (int i = 0; i < args.length; i++) {
			String option = args[i];
			// A single-character argument without '-' is also taken as an option letter.
			if ( option.length() > 1 && option.charAt(0) == '-') {
				option = option.substring(1);
			}
			if (option.length() != 1 ) {
				throw new IllegalArgumentException(Messages.getMessage("ARY1210E", option));
			} else {
				int posSep = options.indexOf(option);
				if ( posSep == -1 ) {
					// Wrong option
					throw new IllegalArgumentException(Messages.getMessage("ARY1210E", option));
				} else {
					// The "option" char is found, is it require or optional 
					char sep = '~'; // option is the last char of options, so no value marker follows
					if ( options.length() - 1  != posSep )
						sep = options.charAt(posSep + 1);
					switch (sep) {
						case ':' :
							//We expect one mandatory non empty value to follow
							i++;
							// A following argument that starts with '-' counts as the next option,
							// so required values cannot start with '-'.
							if ( i == args.length || args[i].length() == 0 || args[i].charAt(0) == '-') {
								throw new IllegalArgumentException(Messages.getMessage("ARY1211E", option));
							} else {
								hashMap.put(option, args[i]);
							}
							break;
						case '?' :
							// One value maybe empty to follow
							if ( i+1 < args.length ) {
								if ( !args[i+1].startsWith("-") ) {
									// One value maybe empty to follow
									i++;
									hashMap.put(option, args[i]);
								} else {
									// Prompting reads from the console through MaskedInput for any
									// '?' option, not only passwords.
									hashMap.put(option, this.getPromptedValue(option));
								}
							} else {
								hashMap.put(option, this.getPromptedValue(option));
							}
							break;
						case '+' :
							// One value maybe empty to follow
							if ( i+1 < args.length ) {
								if ( !args[i+1].startsWith("-") ) {
									// One value maybe empty to follow
									i++;
									hashMap.put(option, args[i]);
								} else {
									hashMap.put(option, "");
								}
							} else {
								hashMap.put(option, "");
							}
							break;
						default :
							// No value expected
							if ( i+1 == args.length || args[i+1].startsWith("-") ) {
								// Flags are stored with an empty value. A flag followed by a
								// non-dash argument is rejected. A repeated option keeps its last
								// value.
								hashMap.put(option, "");
							} else {
								throw new IllegalArgumentException(Messages.getMessage("ARY1210E", option));
							}
					}		
				}
			}
		}
	}

	/**
	 * 	Prompt the user for a missing option value, using entry IO if it is for a password
	 * @param option
	 * @return value acquired from user
	 */
	private String getPromptedValue(String option) {
		String prompt = Messages.getMessage("CommandLine.enterPrompt", option);
		if (option.equals("p")) {
			prompt = Messages.getMessage("CommandLine.passwordPrompt");
		}
		MaskedInput m = new MaskedInput();
		return m.getValue(prompt);
	}
	
	/**
	 * @return the {@link Set} of keys for this command line
	 */
	public Set getKeySet() {
		return hashMap.keySet();
	}


	/**
	 * @param key
	 * @return true if the command line contains the key
	 */
	public boolean containsKey(String key) {
		return hashMap.containsKey(key);
	}

	/**
	 * @param key
	 * @return the value for the specified key
	 */
	public String getValue(String key) {
		return (String) hashMap.get(key);
	}

}
