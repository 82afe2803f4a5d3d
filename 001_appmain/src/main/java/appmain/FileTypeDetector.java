/*
 * Recognises a file's type by comparing its leading bytes with a fixed set of byte signatures.
 * matchFile reads the first five bytes of a file and passes them to matchBytes, which tries each
 * signature in list order and returns the position of the first match, or -1. isPdfOrP7m checks
 * only the PDF signature and accepts any path ending in .p7m without reading it.
 */
package appmain;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PushbackInputStream;
import java.util.Arrays;

//riconosce il tipo di un file dai primi byte (magic number)
public final class FileTypeDetector
{
	private static byte[] pdfMagic = new byte[] {'%', 'P', 'D', 'F'};
    private static byte[] rtfMagic = new byte[] {'{', '\\', 'r', 't'};
    private static byte[] jpegMagic = new byte[] {(byte)0xff, (byte)0xd8, (byte)0xff};
    private static byte[] gifMagic = new byte[] {'G', 'I', 'F', '8'};
    private static byte[] tiffMagic = new byte[] {'I', 'I'};
    private static byte[] zipMagic = new byte[] {'P', 'K', '\3', '\4'};
    private static byte[] rarMagic = new byte[] {'R', 'a', 'r', '!'};
    private static byte[] arjMagic = new byte[] {(byte)0x60, (byte)0xea};

    /**
     * Kept in the same order as typeNames, so an index returned by matchBytes for this array also
     * indexes the matching name.
     */
    private static byte[][] magicNumbers = {pdfMagic, jpegMagic, gifMagic, tiffMagic, rtfMagic, zipMagic, rarMagic, arjMagic};
    private static String[] typeNames = new String[] {"PDF", "JPEG", "GIF", "TIFF", "RTF", "ZIP", "RAR", "ARJ"};
    
	//restituisce l'indice del primo magic number con cui iniziano i dati, -1 se nessuno
	private static int matchBytes(byte[] data, byte[][] magicList) throws IOException {
		int result = -1;
		BufferedInputStream bis = null;
		try{
	      bis = new BufferedInputStream(new ByteArrayInputStream(data));
	
	      //read the max number of bytes
	      int max=0;
	        for(int i=0;i < magicList.length; i++){
	          byte magicNum[] = magicList[i];
	          if ( max < magicNum.length){
	                  max=magicNum.length;
	          }
	        }
	        // The pushback buffer is sized to the longest signature, so unread can always return
	        // every byte just read.
	        PushbackInputStream pbis = new PushbackInputStream(bis, max);
	
	        //loop through all magicNumbers
	        for(int i=0;i < magicList.length; i++){
	
	          byte magicNumber[] = magicList[i];
	          byte b2[] = new byte[magicNumber.length];
	
	          //read n-bytes from buffer
	          int read;
	          // Each candidate's bytes are pushed back after reading, so every comparison starts
	          // at offset zero; on empty data b2 stays all zero and nothing is unread.
	          if (( read = pbis.read(b2)) != -1) {
	            pbis.unread(b2, 0, read);
	          }
	
	          if (Arrays.equals(b2, magicNumber)) {
	        	  result = i;
	            break;
	          }
	
	        }
		} finally {
	      if (bis != null) bis.close();
	    }
	    return result;
	}
	private static int matchFile(File file, byte[][] magicList) throws IOException {
		FileInputStream fis = new FileInputStream(file);
	    // Five bytes cover the longest signature of four; if the file is shorter, the tail of the
	    // buffer stays zero.
	    byte b2[] = new byte[5];
		try{
		 int bytesRead = 0;
         // read may return fewer bytes than asked, so the loop repeats until the buffer is full or
         // the end of the file is reached.
         while (bytesRead<b2.length) {
        	 int n = fis.read(b2, bytesRead, b2.length - bytesRead);
        	 //file piu' corto del buffer
        	 if (n < 0) {
        		 break;
        	 }
        	 bytesRead += n;
         }
	    } 
		finally {
	      if (fis != null) fis.close();
	    }
        return matchBytes(b2, magicList);
	}

	//i file .p7m sono accettati senza controllarne il contenuto
	public static boolean isPdfOrP7m(String path) throws IOException {
		if(path.toLowerCase().endsWith(".p7m") == false){
			File file = new File(path);
			// With a one-entry list a match yields 0, so any other result (-1) means the file does
			// not start with the PDF signature.
			byte[][] magicList = new byte[][] {pdfMagic};
			int match = matchFile(file, magicList);
			if(match != 0){
				return false;
			}
		}
		return true;
	}
}
