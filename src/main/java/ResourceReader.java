/*
 * Loads a text resource from the class path as UTF-8 and splits it into lines on "\n", storing
 * them in the public lines array. The string constructor reads at once through load, while the
 * no-argument constructor leaves lines null until load is called. readLines collects the whole
 * text before split cuts it.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ResourceReader
{

	
	private InputStream   stream = null;
	private boolean       ready = false;
	private boolean       initialized = false;
	public  String[]      lines = null;
	

	/*
	* Constructor
	*/
	public ResourceReader(String strFile) throws IOException
	{
		load(strFile);
	}

	public void load(String strFile) throws IOException
	{
		// readLines throws an IOException on any failure while reading, so lines keeps its texts.
		lines = readLines(strFile);
		
		System.out.println(" Length  :" + lines.length);
	}

	public ResourceReader()
	{}

	
	/**
	 * Reads 1024 chars at a time into one buffer. The stream is looked up through the class of
	 * StringBuffer, so a name without a leading "/" is resolved against the java.lang package. Any
	 * exception while opening or reading becomes an IOException naming the file.
	 */
	private String[] readLines(String strFile) throws IOException
	{
		StringBuffer sb = new StringBuffer(1024);
		try
		{
			char[] buf = new char[1024];
			InputStreamReader isr = new InputStreamReader(sb.getClass().getResourceAsStream(strFile),"UTF-8");
			int readNow;
			while((readNow = isr.read(buf,0,buf.length)) != -1) 
					sb.append(buf,0,readNow);
			isr.close();
			return split(sb.toString(),"\n");
		}
		catch(Exception e) {
			throw new IOException("Cannot read " + strFile);
		}
	}

	
	/**
	 * Counts delimiters first to size the array, adding one entry when text follows the last
	 * delimiter. "a\nb" and "a\nb\n" both give "a" and "b", while "a\n\nb" gives three entries
	 * with an empty middle one. Empty text gives an empty array, and a "\r" before a "\n" stays on
	 * its line.
	 */
	private String[] split(String text, String delim)
	{
		int cnt = 0, pos = 0, p = 0;
		
		int length = delim.length();
		
		// count delims
		while ( (p = text.indexOf(delim, pos)) >= 0 ) {
			cnt++;
			pos = p + length;
		}
		if (pos< text.length()) cnt++;
		
		String res[] = new String[cnt];

		p = 0; pos = 0;
		for (int i=0; i < cnt; i++) {
			p = text.indexOf(delim, pos);

			// Only the last entry can lack a delimiter after it, so it takes the rest of the text.
			if (i == cnt-1 && p == -1) 
				res[i] = text.substring(pos);
			else
				res[i] = text.substring(pos, p);
			
			pos = p+length;
		}
		return res;
	}

	  public int code0 = 0;
	  public int code1 = 1;
	  public int code2 = 2;
	  public int code3 = 3;
	  public int code4 = 4;
	  public int code34 = 34;
	  public int code5 = 5;
	  public int code54 = 54;
	  public int code6 = 6;
	  public int code7 = 7;
	  public int code8 = 8;
	  public int code31 = 31;
	  public int code32 = 32;
	  public int code33 = 33;
	  public int code9 = 9;
	  public int code10 = 10;
	  public int code11 = 11;
	  public int code13 = 13;
	  public int code35 = 35;
	  public int code12 = 12;
	  public int code14 = 14;
	  public int code15 = 15;
	  public int code16 = 16;
	  public int code17 = 17;
	  public int code36 = 36;
	  public int code37 = 37;
	  public int code38 = 38;
	  public int code39 = 39;
	  public int code40 = 40;
	  public int code18 = 18;
	  public int code19 = 19;
	  public int code41 = 41;
	  public int code20 = 20;
	  public int code21 = 21;
	  public int code46 = 46;
	  public int code47 = 47;
	  public int code48 = 48;
	  public int code49 = 49;
	  public int code50 = 50;
	  public int code51 = 51;
	  public int code52 = 52;
	  public int code53 = 53;
	  
	  public int code22 = 22;
	  public int code23 = 23;
	  public int code24 = 24;
	  public int code25 = 25;
	  public int code26 = 26;
	  public int code27 = 27;
	  public int code28 = 28;
	  public int code29 = 29;
	  public int code30 = 30;
	  public int code42 = 42;
	  public int code43 = 43;
	  public int code44 = 44;
	  public int code45 = 45;
	  
	  public int code55 = 55;
	  
	
}
