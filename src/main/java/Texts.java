// Class used to store string constants.
public class Texts
{
	/**
	 * Each of these fields is a compile-time constant, so Java copies its value into every class
	 * that reads it; after changing one, recompile those classes too, or they keep the old text.
	 */
	public final static String textA="";
	public final static String textB="";
	public final static String textC="";
	public final static String textD="";
	public final static String textE="";
	public final static String textF="";
	public final static String textG="";
	public final static String textH="";
	public final static String textI="";
	public final static String textJ="";
	public final static String textK="";
	public final static String textL="";
	public final static String textM="";
	public final static String textN="";
	public final static String textO="";
	public final static String textP="";
	public final static String textQ="";
};
