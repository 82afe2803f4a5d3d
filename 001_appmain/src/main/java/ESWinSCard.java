/*
 * Binds the SmartCardProvider certificate lookup to a native implementation.
 */
import appmain.SmartCardProvider;

public class ESWinSCard implements SmartCardProvider {

  @Override
  public native byte[] GetSmartCardCertificate(boolean _full, String[] errCode);

}
