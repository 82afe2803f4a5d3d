package appmain;

import java.util.ArrayList;

public final class ConfigStateCopy
{
	StubHolder stubHolder=new StubHolder();
	EmptyMarker emptyMarker=new EmptyMarker();
	Placeholder placeholder=new Placeholder();
	ViewerSettings datesD=new ViewerSettings();
	ViewerSettings datesE=new ViewerSettings();
	ViewerSettings datesF=new ViewerSettings();
	
	PartyInfo noteG=new PartyInfo();
	PartyInfo noteH=new PartyInfo();
	ArrayList listI=new ArrayList();
	ArrayList listJ=new ArrayList();
	
	PartyInfo noteK=new PartyInfo();
	PartyInfo noteL=new PartyInfo();
	PartyInfo noteM=new PartyInfo();
	PartyInfo noteN=new PartyInfo();
	PartyInfo noteO=new PartyInfo();
	
	ViewerSettings datesP=new ViewerSettings();
}
