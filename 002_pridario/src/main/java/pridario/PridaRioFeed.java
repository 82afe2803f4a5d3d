/*
 * Connects one Gmail account to Google Calendar and the People API. It exposes calendar events and
 * contacts as SLEvent and SLContact records, selected by private key/value tags. A caller first
 * calls getCalendarService or getContactsService. These authorize through OAuth with a per-account
 * token store and keep the built service objects in fields, which every later list, insert,
 * update, delete and batch call reads. Public methods catch exceptions and put the text in
 * errMsg[0] when the array has a slot, returning false or null. Tag names set at service creation
 * drive both read filtering and the tags stamped on inserts. Batch operations split lists into
 * blocks and sleep between them, and contact batches share a block counter across calls to pace
 * requests per minute.
 */
package pridario;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.extensions.java6.auth.oauth2.AuthorizationCodeInstalledApp;
import com.google.api.client.extensions.jetty.auth.oauth2.LocalServerReceiver;
import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeFlow;
import com.google.api.client.googleapis.auth.oauth2.GoogleClientSecrets;
import com.google.api.client.googleapis.batch.BatchRequest;
import com.google.api.client.googleapis.batch.json.JsonBatchCallback;
import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport;
import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.store.FileDataStoreFactory;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.CalendarList;
import com.google.api.services.calendar.model.CalendarListEntry;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.calendar.model.Events;
import com.google.api.services.people.v1.PeopleService;
import com.google.api.services.people.v1.model.Address;
import com.google.api.services.people.v1.model.BatchCreateContactsRequest;
import com.google.api.services.people.v1.model.BatchDeleteContactsRequest;
import com.google.api.services.people.v1.model.Biography;
import com.google.api.services.people.v1.model.ClientData;
import com.google.api.services.people.v1.model.ContactGroup;
import com.google.api.services.people.v1.model.ContactToCreate;
import com.google.api.services.people.v1.model.EmailAddress;
import com.google.api.services.people.v1.model.GroupClientData;
import com.google.api.services.people.v1.model.ListConnectionsResponse;
import com.google.api.services.people.v1.model.ListContactGroupsResponse;
import com.google.api.services.people.v1.model.Name;
import com.google.api.services.people.v1.model.Person;
import com.google.api.services.people.v1.model.PhoneNumber;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

  //-----------------------------------------------------------------------
  //  PridaRioFeed
  //  Gestione della sincro calendar e contatti Gmail usando le API Google
  //-----------------------------------------------------------------------

public class PridaRioFeed
{
  private final static String APPLICATION_NAME = "PridaRio";
  private final static String APPLICATION_VERSION = "1.0.6";

  /**
   * Event tag names, set by getCalendarService; a null or empty name switches that tag off both
   * for filtering in getSLEvents and for stamping in insertEvent and doEventsBatch.
   */
  private String eventUsrProp1_Name = null;
  private String eventUsrProp2_Name = null;
  private String eventUsrProp3_Name = null;
  /**
   * Contact tag names, set by getContactsService and used the same way by getSLContacts,
   * insertContact and doContactsBatch.
   */
  private String contactUsrProp1_Name = null;
  private String contactUsrProp2_Name = null;

  /**
   * Events per calendar BatchRequest; doEventsBatch sends a block whenever this many entries have
   * accumulated, then sleeps one second.
   */
  private int eventsBatchBlockSize = 50;
  /**
   * Contacts per batchCreateContacts call; deletes use the larger block size on the next line.
   */
  private int contactsBatchInsBlockSize = 200;
  private int contactsBatchDelBlockSize = 500;
  /**
   * Contact batch blocks sent since the last reset, incremented by doContactsBatchLow and reset by
   * getContactsService and contactsBatchPause; it survives between batch calls, so pacing spans
   * consecutive insert and delete batches.
   */
  private int batchBlockCount = 0;
  
  /**
   * doEventsBatch and doContactsBatch test only for INSERT and treat every other value as a
   * delete.
   */
  private enum BatchOperationType
  {
      QUERY,INSERT,UPDATE,DELETE;
  }


  // READ/WRITE
  private final String contact_field_List_Update = "names,addresses,phoneNumbers,emailAddresses,biographies";
  /**
   * Read mask for listing; it adds clientData so getExtendedPropertyContact can see the tags, and
   * metadata besides the fields readContactEntry maps.
   */
  private final String contact_field_List_Read   = "metadata,clientData,names,addresses,phoneNumbers,emailAddresses,biographies";

  /**
   * Null until getCalendarService succeeds; every event method dereferences it, so calling them
   * earlier throws and the public wrappers report it in errMsg.
   */
  private Calendar calService = null; // calendar Service
  /**
   * Calendar resource chosen by getCalendarService; its id addresses every event list, insert,
   * update and delete request.
   */
  private com.google.api.services.calendar.model.Calendar calendar = null; // calendar feed
  /**
   * Null until getContactsService succeeds; every contact method uses it.
   */
  private PeopleService contactsService = null;
  /**
   * Per-account token store; null means no authorization has happened yet, which forces
   * initAuthorize to authorize.
   */
  private FileDataStoreFactory dataStoreFactory = null;
  private HttpTransport httpTransport = null;
  private final JsonFactory JSON_FACTORY = GsonFactory.getDefaultInstance();
  /**
   * Cached credential; the account name and contacts flag below record what it was issued for, and
   * initAuthorize compares them to decide whether to reuse it.
   */
  private Credential credential = null;
  private String credentialUserName = null; // account e ambiti della credenziale
  private boolean credentialForContacts = false;

  /**
   * Builds the scope list from the two flags, loads the client secrets and runs the installed-app
   * flow, which opens a local HTTP receiver for the browser redirect. A token saved in the data
   * store under the chosen key is reused instead of prompting. The key differs by contacts scope,
   * so a calendar-only token is never picked up for a request that needs contacts.
   */
  private Credential authorize(boolean isForCalendar,boolean isForContacts) throws Exception
  {
    List<String> SCOPES = new ArrayList<String>();
    if (isForCalendar)
    {
      SCOPES.add("https://www.googleapis.com/auth/calendar.readonly");
      SCOPES.add("https://www.googleapis.com/auth/calendar.events");
    }
    // This scope grants read and write access to contacts, needed for create, update and delete.
    if (isForContacts) SCOPES.add("https://www.googleapis.com/auth/contacts"); 
    // Load client secrets.
    GoogleClientSecrets clientSecrets;
    // The secrets come from the classpath resource "resources/client_secrets.json"; if it is
    // absent the stream is null, the reader constructor throws, and the callers' Throwable
    // handlers turn this into errMsg text.
    try (InputStreamReader secretsReader = new InputStreamReader(PridaRioFeed.class.getClassLoader().getResourceAsStream("resources/client_secrets.json")))
    {
      clientSecrets = GoogleClientSecrets.load(JSON_FACTORY, secretsReader);
    }
    // Build flow and trigger user authorization request.
    GoogleAuthorizationCodeFlow flow =
        new GoogleAuthorizationCodeFlow.Builder(
            httpTransport, JSON_FACTORY, clientSecrets, SCOPES)
      .setDataStoreFactory(dataStoreFactory)
      .build();
    // la credenziale salvata vale solo per gli ambiti con cui e' stata concessa
    Credential afCredential = new AuthorizationCodeInstalledApp(flow, new LocalServerReceiver()).authorize(isForContacts ? "user-contacts" : "user");
    return afCredential;
  }
  
  private void initAuthorize(String userName, boolean isForCalendar,boolean isForContacts) throws Exception
  {
    // Authorizes again only when nothing is stored yet, the account changed, or contacts access is
    // now needed but the cached credential lacks it. For example, getCalendarService with
    // isAlsoForContacts true followed by getContactsService for the same account reuses the
    // credential.
    if (dataStoreFactory==null || !userName.equals(credentialUserName) || (isForContacts && !credentialForContacts))
    {
      String strUser = userName;
      int j = strUser.indexOf("@");
      if (j>=0) strUser = strUser.substring(0,j);
        File DATA_STORE_DIR = new File(System.getProperty("user.home"), "_es_"+strUser+"/" +APPLICATION_NAME);
        // The transport and store are rebuilt together with the credential, so all three always
        // belong to the same account.
        httpTransport = GoogleNetHttpTransport.newTrustedTransport();
        dataStoreFactory = new FileDataStoreFactory(DATA_STORE_DIR);
        credential = authorize(isForCalendar,isForContacts);      
        credentialUserName = userName;
        credentialForContacts = isForContacts;
    }
  }

  public String getVersion() { return(APPLICATION_VERSION); }
  
  /**
   * Resolves a calendar name to its id by paging through the calendar list. It skips deleted
   * entries and compares summaries case-insensitively, and the first match wins. With a non-empty
   * name and no match it throws IOException. With a null or empty name it returns the account name
   * itself, which the Calendar API accepts as the id of that account's primary calendar.
   */
  private String getCalendarID(Calendar calService,String calendarName, String userName) throws Exception
  {
    String ret = null; 
    if (calendarName != null && calendarName.length() > 0) 
    {
      String pageToken = null;
      do 
      {
        CalendarList calendarList = calService.calendarList().list().setPageToken(pageToken).execute();
        List<CalendarListEntry> items = calendarList.getItems();
        for (CalendarListEntry calendarListEntry : items) 
        {
          if (calendarListEntry.isDeleted()==false)
          {
          String s = calendarListEntry.getSummary();
          if (s!=null && s.toLowerCase().equals(calendarName.toLowerCase()))
          {
            ret = calendarListEntry.getId();
            break;
          }
          }
        }
        // Stops paging once a match is found; the inner break only leaves the current page.
        if (ret!=null && ret.length()>0) break;
        pageToken = calendarList.getNextPageToken();
      } while (pageToken != null);
      if (ret == null || ret.length()<=0) 
      {
        throw new IOException("Impossibile trovare il calendario '"+calendarName+"'");
      }
    }
    else ret = userName;
    return(ret);
  }
  

  /**
   * Shortcut for the primary calendar with no third event tag; it also requests contacts scope, so
   * a later getContactsService for the same account needs no new consent.
   */
  public boolean getCalendarService(String userName,String eventUsrProp1_Name,String eventUsrProp2_Name,
      String[] errMsg)
  {
    return(getCalendarService(userName,null,eventUsrProp1_Name,eventUsrProp2_Name,null,true,errMsg));
  }
  
  /**
   * Tag names are stored before validation, so they replace earlier ones even when this call
   * fails. errMsg must not be null; a zero-length array just suppresses messages. Success requires
   * a non-empty account name and first tag name, a working authorization and a resolvable
   * calendar.
   */
  public boolean getCalendarService(String userName, String calendarName, String eventUsrProp1_Name, String eventUsrProp2_Name,
          String eventUsrProp3_Name, boolean isAlsoForContacts, String[] errMsg) 
  {
      this.eventUsrProp1_Name = eventUsrProp1_Name;
      this.eventUsrProp2_Name = eventUsrProp2_Name;
      this.eventUsrProp3_Name = eventUsrProp3_Name;
      if (errMsg.length>0) errMsg[0] = "";
      if (userName!= null && userName.length()>0)
      {
        if (eventUsrProp1_Name!=null && eventUsrProp1_Name.length()>0)
        {      
          try
          {
            initAuthorize(userName,true,isAlsoForContacts);
            // The API root URL can be redirected with the system property "slpw.google.root";
            // without it the library's default root is used.
            this.calService = new com.google.api.services.calendar.Calendar.Builder(httpTransport, JSON_FACTORY, credential)
                .setApplicationName(APPLICATION_NAME)
                .setRootUrl(System.getProperty("slpw.google.root", Calendar.DEFAULT_ROOT_URL)).build();
            String calID = getCalendarID(this.calService,calendarName,userName);
            // Fetching the calendar confirms access and stores the resource whose id every event
            // method uses.
            this.calendar = this.calService.calendars().get(calID).execute();
            return(true);            
          }
          catch (GoogleJsonResponseException jsonex)  
          {
            if (errMsg.length>0)
            {
              errMsg[0] = jsonex.toString();
              GoogleJsonError jsonerror = jsonex.getDetails();
              if (jsonerror!=null)
              {
                errMsg[0] = "GoogleJsonResponseException: "+jsonerror.getMessage();
                // A 404 here usually means the account name does not match the authorized Google
                // account, so a hint about the account is appended to the server message.
                if (jsonerror.getCode()==404)
                {
                  errMsg[0] += "\r\n\r\nImpossibile accedere all'account Gmail \""+userName+"\":"+
                       "\r\nnome account errato o connesso con un altro account Gmail";
                }             
              } 
            }
          }
          catch (Throwable e)
          {
            // Also catches non-JSON failures such as a missing secrets resource, a failed browser
            // authorization or the IOException from getCalendarID.
            if (errMsg.length>0) errMsg[0] = e.toString();
          }
          return(false);
        }
        // Reached only when the account name is present but the first tag name is missing.
        if (errMsg.length>0) errMsg[0] = "eventUsrProp1_Name non specificata: impossibile proseguire";
      }
      else if (errMsg.length>0) errMsg[0] = "userName non specificato: impossibile proseguire";
      return(false);
  }
  
  /**
   * Formats as "yyyyMMdd-HHmm" in the JVM's default time zone, so an event starting at 14:30
   * yields its eight date digits followed by "-1430". All-day values keep the date digits and
   * force "-0000". Null gives an empty string.
   */
  private String convDateTimeToString(DateTime dt)
  {
      if (dt==null) return("");
      Date d = new Date(dt.getValue());
      String strDtFormat = "yyyyMMdd-HHmm";
      if (dt.isDateOnly()) strDtFormat = "yyyyMMdd-0000";
      SimpleDateFormat sdf2 = new SimpleDateFormat(strDtFormat);
      return(sdf2.format(d));

  }
  
  /**
   * Inverse of convDateTimeToString, parsed in the default time zone; text that does not parse
   * yields null, which writeEventEntry then passes on as the event time.
   */
  private DateTime convStringToDateTime(String s)
  {
    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd-HHmm");
    try
    {
      Date d = sdf1.parse(s);
      DateTime dt = new DateTime(d.getTime());
      return(dt);
    } 
    catch (ParseException e)
    {
    }
    return(null);
  }
  
  /**
   * Copies summary, start, end, location and description into a new SLEvent and keeps the API
   * Event in entryOrig, which updateEvent, deleteEvent and delete batches later use for the id and
   * the remaining fields. Timed events use dateTime and all-day events fall back to date. A
   * missing start or end leaves the string empty.
   */
  private SLEvent readEventEntry(String usrProp1,String usrProp2,String usrProp3, Event entry)
  {
      SLEvent slEvent = new SLEvent();
      slEvent.entryOrig = entry;
      
      slEvent.usrProp1 = usrProp1;
      slEvent.usrProp2 = usrProp2;
      slEvent.usrProp3 = usrProp3;
      slEvent.subject  = entry.getSummary();
      slEvent.dtIni   = "";
      slEvent.dtFin   = "";
      EventDateTime startTime = entry.getStart();
      EventDateTime endTime = entry.getEnd();
      if (startTime!=null)
      {
         DateTime dtStart = startTime.getDateTime();
         if (dtStart==null) dtStart = startTime.getDate();
         slEvent.dtIni = convDateTimeToString(dtStart);   
      }
      if (endTime!=null)
      {
        DateTime dtEnd = endTime.getDateTime();
        if (dtEnd==null) dtEnd = endTime.getDate();
        slEvent.dtFin = convDateTimeToString(dtEnd);   
      }
      slEvent.location = entry.getLocation();
      slEvent.body = entry.getDescription();
      return(slEvent);
  }
  
  /**
   * Overwrites the editable fields of an Event in place; tags are not touched, so on update they
   * stay as they were in entryOrig.
   */
  private void writeEventEntry(SLEvent slEvent, Event entry)
  {
    entry.setSummary(slEvent.subject); 
    // The gadget field is set to null, so an Event sent back with update carries no gadget data.
    entry.setGadget(null);
    // Both times are always sent as dateTime with the Europe/Rome zone; an all-day event read as
    // "…-0000" therefore comes back as a timed event at midnight, and any previous date-only value
    // is replaced.
    entry.setStart(new EventDateTime().setDateTime(convStringToDateTime(slEvent.dtIni)).setTimeZone("Europe/Rome"));
    entry.setEnd(new EventDateTime().setDateTime(convStringToDateTime(slEvent.dtFin)).setTimeZone("Europe/Rome"));
    entry.setLocation(slEvent.location);
    entry.setDescription(slEvent.body);
  }  
  
  /**
   * Lists every event of the calendar page by page, with no server-side filter. Each configured
   * tag is read, and when a filter value is given, a tag whose value differs is treated as absent.
   * Inclusion depends on which names are set: all three names plus a third value require all three
   * tags; otherwise names one and two require both; otherwise any one configured tag present is
   * enough. Surviving events then pass the date filter. The result is a raw list of SLEvent.
   */
  private ArrayList getSLEvents(Calendar calService,com.google.api.services.calendar.model.Calendar calendar,
          String usrProp1_Value,String usrProp2_Value,String usrProp3_Value,
          String data1, String data2) throws Exception
  {
      SLEvent slEvent;
      Event event;
      ArrayList arEvents = new ArrayList();
      arEvents.clear();
              
      String pageToken = null;
      do 
      {
        Events events = calService.events().list(calendar.getId()).setPageToken(pageToken).execute();
        List<Event> items = events.getItems();
        for (Event event1 : items) 
        {
          event = event1;
          slEvent = null;
          String usrProp1 = null;
          String usrProp2 = null;
          String usrProp3 = null;
          if (this.eventUsrProp1_Name!=null && this.eventUsrProp1_Name.length()>0) 
          {
            usrProp1 = getExtendedPropertyEvent(event,this.eventUsrProp1_Name);
            if (usrProp1_Value!=null && usrProp1_Value.length()>0)
            {
              if (usrProp1_Value.equals(usrProp1)==false) usrProp1 = null;
            }
          }
          if (this.eventUsrProp2_Name!=null && this.eventUsrProp2_Name.length()>0)
          {
            usrProp2 = getExtendedPropertyEvent(event,this.eventUsrProp2_Name); 
            if (usrProp2_Value!=null && usrProp2_Value.length()>0)
            {
              if (usrProp2_Value.equals(usrProp2)==false) usrProp2 = null;
            }
          }
          if (this.eventUsrProp3_Name!=null && this.eventUsrProp3_Name.length()>0)
          {
            usrProp3 = getExtendedPropertyEvent(event,this.eventUsrProp3_Name); 
            if (usrProp3_Value!=null && usrProp3_Value.length()>0)
            {
              if (usrProp3_Value.equals(usrProp3)==false) usrProp3 = null;
            }
          }
          // The three-tag rule applies only when a third filter value is given; with a third name
          // but no third value the two-tag rule below decides, though usrProp3 is still carried
          // into the SLEvent.
          if (this.eventUsrProp1_Name!=null && this.eventUsrProp1_Name.length()>0 && 
              this.eventUsrProp2_Name!=null && this.eventUsrProp2_Name.length()>0 &&
              this.eventUsrProp3_Name!=null && this.eventUsrProp3_Name.length()>0 && 
              usrProp3_Value!=null && usrProp3_Value.length()>0)
          {
            if (usrProp1!=null && usrProp2!=null && usrProp3!=null)
              slEvent = readEventEntry(usrProp1,usrProp2,usrProp3,event);
          }
          else if (this.eventUsrProp1_Name!=null && this.eventUsrProp1_Name.length()>0 && 
                   this.eventUsrProp2_Name!=null && this.eventUsrProp2_Name.length()>0)
          {
            if (usrProp1!=null && usrProp2!=null)
              slEvent = readEventEntry(usrProp1,usrProp2,usrProp3,event);
          }
          else
          {
             // With only one of the first two names configured, an event qualifies if any
             // configured tag is present, e.g. name one "A" alone and no value filter accepts
             // every event that has a non-empty "A".
             if ((this.eventUsrProp1_Name!=null && this.eventUsrProp1_Name.length()>0) && usrProp1!=null ||
                 (this.eventUsrProp2_Name!=null && this.eventUsrProp2_Name.length()>0) && usrProp2!=null ||
                 (this.eventUsrProp3_Name!=null && this.eventUsrProp3_Name.length()>0) && usrProp3!=null) 
             slEvent = readEventEntry(usrProp1,usrProp2,usrProp3,event);
          }
          if (slEvent!=null)
          {
            boolean accetta = true;
            if (accetta && data1!=null && data1.length()>0)
            {
              // data1 and data2 are compared as "yyyyMMdd" strings against the first eight
              // characters of start and end. An event starting before data1 or ending after data2
              // is dropped, and equal days are kept, so a one-day event on the data1 day passes.
              if (slEvent.dtIni.substring(0,8).compareTo(data1)<0) accetta = false;
            }
            if (accetta && data2!=null && data2.length()>0)
            {
              if (slEvent.dtFin.substring(0,8).compareTo(data2)>0) accetta = false;
            }
            if (accetta==true) arEvents.add(slEvent);
          }
        }
        pageToken = events.getNextPageToken();
      } while (pageToken != null);
      return(arEvents);

  }
  
  /**
   * Passing null as the third value means the three-tag rule in the private getSLEvents is never
   * used from this overload.
   */
  public ArrayList getSLEvents(String usrProp1_Value,String usrProp2_Value, String data1,String data2, String[] errMsg)
  {
    return(getSLEvents(usrProp1_Value, usrProp2_Value, null, data1, data2, errMsg));
  }
  
  /**
   * Returns null on any failure, including a call made before getCalendarService, with the reason
   * in errMsg.
   */
  public ArrayList getSLEvents(String usrProp1_Value,String usrProp2_Value,String usrProp3_Value, String data1,String data2, String[] errMsg)
  {
    if (errMsg.length>0) errMsg[0] = "";
    try
    {
      return(getSLEvents(this.calService,this.calendar,usrProp1_Value,usrProp2_Value,usrProp3_Value,data1,data2));
    }
    catch (Exception e)
    {
      if (errMsg.length>0) errMsg[0] = e.toString();
    }   
    return(null);
  }

  /**
   * Creates the extended-properties container and its private map when missing, then puts the
   * value, replacing any earlier value under the same name; the private map is visible only to
   * this application's project.
   */
  private void addExtendedPropertyEvent(Event entry,String propName, String propValue)
  {
          
    Event.ExtendedProperties extendedProperties = entry.getExtendedProperties();
    if (extendedProperties==null) extendedProperties = new Event.ExtendedProperties();
    Map<String, String> privateExtendedProperties = extendedProperties.getPrivate();
    if (privateExtendedProperties==null) privateExtendedProperties = new HashMap();
    privateExtendedProperties.put(propName, propValue);
    extendedProperties.setPrivate(privateExtendedProperties);
    entry.setExtendedProperties(extendedProperties);
  }

  /**
   * Returns the private tag value, or null when the event has no properties, no private map, no
   * such key or an empty value, so an empty tag counts as absent in getSLEvents.
   */
  private String getExtendedPropertyEvent(Event entry,String propName)
  {
    String ret = null;
    Event.ExtendedProperties extendedProperties = entry.getExtendedProperties();
    if (extendedProperties!=null)
    {
      Map<String, String> privateProperty = extendedProperties.getPrivate();
      if (privateProperty!=null)
      {
        String s = privateProperty.get(propName);
        if (s!=null && s.length()>0)
        {
          ret = s;
        }
      }
    }
    return(ret);
  }
  
  /**
   * Builds a fresh Event from the SLEvent, stamps each configured tag with the SLEvent's value and
   * inserts it; entryOrig then holds the server's copy with its id, which later update or delete
   * calls need.
   */
  private Event insertEvent(Calendar calService,com.google.api.services.calendar.model.Calendar calendar,SLEvent slEvent)
      throws IOException
  {
      Event entry = new Event();
      writeEventEntry(slEvent,entry);
      if (this.eventUsrProp1_Name!=null && this.eventUsrProp1_Name.length()>0) 
      {
        addExtendedPropertyEvent(entry,this.eventUsrProp1_Name,slEvent.usrProp1);
      }
      if (this.eventUsrProp2_Name!=null && this.eventUsrProp2_Name.length()>0)
      {
        addExtendedPropertyEvent(entry,this.eventUsrProp2_Name,slEvent.usrProp2);
      }
      if (this.eventUsrProp3_Name!=null && this.eventUsrProp3_Name.length()>0)
      {
        addExtendedPropertyEvent(entry,this.eventUsrProp3_Name,slEvent.usrProp3);
      }
      slEvent.entryOrig = calService.events().insert(calendar.getId(), entry).execute();
      return(slEvent.entryOrig);
  }

  /**
   * Returns the created Event, or null with the reason in errMsg.
   */
  public Event insertEvent(SLEvent slEvent,String[] errMsg)
  {
      if (errMsg.length>0) errMsg[0] = "";    
      try
      {
        return(insertEvent(this.calService,this.calendar,slEvent));
      }
      catch (Exception e)
      {
        if (errMsg.length>0) errMsg[0] = e.toString();
      } 
      return(null);
  }
  
  /**
   * Requires entryOrig from getSLEvents or insertEvent. It rewrites the editable fields on that
   * object and sends a full update, so tags and other fields already in entryOrig are kept.
   * entryOrig is replaced by the server's result. Failures, including a null entryOrig, return
   * false.
   */
  public boolean updateEvent(SLEvent slEvent,String[] errMsg)
  {
      if (errMsg.length>0) errMsg[0] = "";
      try
      {
        writeEventEntry(slEvent, slEvent.entryOrig);
        Calendar.Events.Update update = this.calService.events().update(this.calendar.getId(),slEvent.entryOrig.getId(),slEvent.entryOrig);
        slEvent.entryOrig = update.execute(); 
        return(true);
      }
      catch (Exception e)
      {
        if (errMsg.length>0) errMsg[0] = e.toString();
      }
      return(false);
  }
  
  /**
   * Deletes by the id in entryOrig, so the SLEvent must come from a read or a single insert.
   */
  public boolean deleteEvent(SLEvent slEvent,String[] errMsg)
  {
    if (errMsg.length>0) errMsg[0] = "";
    try
    {
      Calendar.Events.Delete delete = this.calService.events().delete(this.calendar.getId(), slEvent.entryOrig.getId());
      delete.execute();
      return(true);
    }
    catch (Exception e)
    {
      if (errMsg.length>0) errMsg[0] = e.toString();
    }
    return(false);
  }
  
  /**
   * Queues one insert per Event into a single HTTP batch. The success callback discards the server
   * copy, so SLEvent.entryOrig keeps the local Event without an id. onFailure throws, and the
   * exception leaves batch.execute.
   */
  private void addEventsUsingBatch(Calendar calService,com.google.api.services.calendar.model.Calendar calendar,List<Event> arEventEntry) throws IOException
  {
    BatchRequest batch = calService.batch();
    // Create the callback.
    JsonBatchCallback<Event> callback = new JsonBatchCallback<Event>()
    {
      @Override
      public void onSuccess(Event event, HttpHeaders responseHeaders)
      {
      }

      @Override
      public void onFailure(GoogleJsonError e, HttpHeaders responseHeaders) throws IOException
      {
        // Handle error
        throw new IOException("Inserimento evento: "+e.getMessage());
      }
    };

    // Queue an insert request for each event entry.
    for (int i=0; i<arEventEntry.size(); i++)
    {
      Event event = arEventEntry.get(i);
      calService.events().insert(calendar.getId(), event).queue(batch, callback);
    }
    // Skips the HTTP call for an empty list, which happens when the event count is an exact
    // multiple of the block size: 100 events with blocks of 50 send two full blocks inside the
    // loop and then reach here with nothing left.
    if (batch.size()>0) batch.execute();      
  }

    /**
     * Same batching as inserts, but each request deletes by the id of the Event, which must
     * already exist on the server; an error in one response surfaces as an IOException.
     */
    private void deleteEventsUsingBatch(Calendar calService,com.google.api.services.calendar.model.Calendar calendar,List<Event> arEventEntry) throws IOException
  {
    BatchRequest batch = calService.batch();
    // Create the callback.
    JsonBatchCallback<Void> callback = new JsonBatchCallback<Void>()
    {
      @Override
      public void onSuccess(Void content, HttpHeaders responseHeaders)
      {
      }

      @Override
      public void onFailure(GoogleJsonError e, HttpHeaders responseHeaders) throws IOException
      {
        // Handle error
        throw new IOException("Eliminazione evento: "+e.getMessage());
      }
    };

    // Queue a delete request for each event entry.
    for (int i=0; i<arEventEntry.size(); i++)
    {
      Event event = arEventEntry.get(i);
      calService.events().delete(calendar.getId(), event.getId()).queue(batch, callback);
    }
    if (batch.size()>0) batch.execute();      
  }
    
  /**
   * For INSERT, each SLEvent gets a freshly built and tagged Event, as in insertEvent; for every
   * other type, its existing entryOrig is used. Entries go out in blocks of eventsBatchBlockSize
   * with a one-second sleep after each full block, and the remainder is sent at the end. With 120
   * events: 50, pause, 50, pause, 20. An exception from one block stops the loop, but blocks
   * already sent stay applied.
   */
  private boolean doEventsBatch(BatchOperationType batchOperationType,ArrayList arEvents) throws IOException
  {
      SLEvent slEvent;
      List<Event> calEntries = new ArrayList();
      for (int i=0; i<arEvents.size(); i++)
      {
        slEvent = (SLEvent)arEvents.get(i);
          if (batchOperationType == BatchOperationType.INSERT)
          {
            Event entry = new Event();
            writeEventEntry(slEvent,entry);
            if (this.eventUsrProp1_Name!=null && this.eventUsrProp1_Name.length()>0) 
            {
              addExtendedPropertyEvent(entry,this.eventUsrProp1_Name,slEvent.usrProp1);
            }
            if (this.eventUsrProp2_Name!=null && this.eventUsrProp2_Name.length()>0)
            {
              addExtendedPropertyEvent(entry,this.eventUsrProp2_Name,slEvent.usrProp2);
            }
            if (this.eventUsrProp3_Name!=null && this.eventUsrProp3_Name.length()>0)
            {
              addExtendedPropertyEvent(entry,this.eventUsrProp3_Name,slEvent.usrProp3);
            }
            slEvent.entryOrig = entry;
          }
          calEntries.add(slEvent.entryOrig);
          if (calEntries.size()==this.eventsBatchBlockSize) 
          {
             if (batchOperationType==BatchOperationType.INSERT)
                addEventsUsingBatch(calService,calendar,calEntries);
            else 
                 deleteEventsUsingBatch(calService,calendar,calEntries);
            calEntries.clear();
            try { Thread.sleep(1000); } catch (InterruptedException e) {}
          }
      }
      if (batchOperationType==BatchOperationType.INSERT)
          addEventsUsingBatch(calService,calendar,calEntries);
      else 
          deleteEventsUsingBatch(calService,calendar,calEntries);
      return(true);
  }
  
  /**
   * errMsg is written only on failure; it is not cleared on entry as the single-event methods do.
   */
  public boolean insertEventsBatch(ArrayList arEvents,String[] errMsg)
  {
      try
      {        
        return(doEventsBatch(BatchOperationType.INSERT,arEvents));
      }
      catch (Exception e)
      {
        if (errMsg.length>0) errMsg[0] = e.toString();
      }
      return(false);
  }
  
  /**
   * Events must carry server ids in entryOrig, so those inserted through insertEventsBatch cannot
   * be deleted this way.
   */
  public boolean deleteEventsBatch(ArrayList arEvents,String[] errMsg)
  {
      try
      {
        return(doEventsBatch(BatchOperationType.DELETE, arEvents));
      }
      catch (Exception e)
      {
        if (errMsg.length>0) errMsg[0] = e.toString();
      }
      return(false);
  }

  //   -------------- gestione CONTACTS --------------  
  
  public boolean getContactsService(String userName,String contactUsrProp1_Name,String contactUsrProp2_Name,String[] errMsg)
  {
    // Stores the contact tag names and resets the batch counter before any check, then needs a
    // non-empty account and first tag name. It authorizes with both calendar and contacts scopes
    // and builds the People service. Unlike the calendar service, the root URL is not overridable
    // here.
    this.contactUsrProp1_Name = contactUsrProp1_Name;
    this.contactUsrProp2_Name = contactUsrProp2_Name;
    if (errMsg.length>0) errMsg[0] = "";
    batchBlockCount = 0;
    if (userName!= null && userName.length()>0)
    {
      if (contactUsrProp1_Name!=null && contactUsrProp1_Name.length()>0)
      {
        try
        {
          initAuthorize(userName,true,true);
          contactsService = new PeopleService.Builder(httpTransport, JSON_FACTORY,credential).setApplicationName(APPLICATION_NAME).build();
          return(true);
        }
        catch (GoogleJsonResponseException jsonex)  
        {
          // Same 404 hint as getCalendarService, for an authorized account that does not match the
          // given name.
          if (errMsg.length>0)
          {
            errMsg[0] = jsonex.toString();
            GoogleJsonError jsonerror = jsonex.getDetails();
            if (jsonerror!=null)
            {
              errMsg[0] = "GoogleJsonResponseException: "+jsonerror.getMessage();
              if (jsonerror.getCode()==404)
              {
                errMsg[0] += "\r\n\r\nImpossibile accedere all'account Gmail \""+userName+"\":"+
                             "\r\nnome account errato o connesso con un altro account Gmail";
              }             
            } 
          }
        }
        catch (Throwable e)
        {
          if (errMsg.length>0) errMsg[0] = e.toString();
        }
      }

      else if (errMsg.length>0) errMsg[0] = "contactUsrProp1_Name non specificata: impossibile proseguire";

      // Reached after a caught exception or when the first tag name is missing.
      return(false);
    }
    if (errMsg.length>0) errMsg[0] = "userName non specificato: impossibile proseguire";
    return(false);      
  }

  /**
   * Prints every contact group from a single list request, with no page token, to standard output,
   * including any non-null client-data values.
   */
  private void printAllGroups(PeopleService myService) throws IOException
  {
    PeopleService.ContactGroups.List listRequest = myService.contactGroups().list();
    ListContactGroupsResponse listGroup = listRequest.execute();
    for (ContactGroup groupEntry : listGroup.getContactGroups()) 
        {
          System.out.println("Group Name: " + groupEntry.getFormattedName());
          System.out.println("Group Type: " + groupEntry.getGroupType());
          System.out.println("Group ETag: " + groupEntry.getEtag());
          System.out.println("Group Metadata: " + groupEntry.getMetadata());
          List<GroupClientData> gcdList =  groupEntry.getClientData();
          if (gcdList != null && gcdList.isEmpty() == false) 
          {
            for (GroupClientData gcd : gcdList)
            {
              if (gcd.getValue() != null) System.out.println("  " + gcd.getKey() + "(value) = " + gcd.getValue());
            }
          }
          System.out.println();
        }

  }
  
  /**
   * Requires getContactsService first; only IOException is caught here, so other exceptions
   * propagate.
   */
  public boolean printAllGroups(String[] errMsg)
  {
      if (errMsg.length>0) errMsg[0] = "";
      boolean ret = true;
      try
      {
        this.printAllGroups(contactsService);
      }
      catch(IOException e)
      {
        if (errMsg.length>0) errMsg[0] = e.toString();
        ret = false;
      }
      return(ret);
  }
  
   /**
   * Get all contacts using the nextPageToken fields to page through the
   * connections of the People API.
   */
  private List<Person> getAllContacts(PeopleService service) throws IOException
  {
    // Fetches the first page separately, then follows nextPageToken until it is null or empty,
    // with 500 people per page and only the fields in the read mask.
    List<Person> allEntries = new ArrayList<Person>();
    ListConnectionsResponse fullSyncResponse = service.people().connections()
                                                      .list("people/me")
                                                      .setPageSize(500)
                                                      .setPersonFields(contact_field_List_Read)
                                                      .setRequestSyncToken(true)
                                                      .execute();

    // getConnections is null when a page, or the whole account, has no contacts, so the null check
    // keeps addAll from failing.
    if (fullSyncResponse.getConnections() != null)
    {
      allEntries.addAll(fullSyncResponse.getConnections());
    }

    // Once we receive a response without a next page token, break out of the
    // loop.
    while (fullSyncResponse.getNextPageToken() != null &&
           fullSyncResponse.getNextPageToken().isEmpty() == false)
    {
      fullSyncResponse = service.people().connections()
                                .list("people/me")
                                .setPageSize(500)
                                .setPersonFields(contact_field_List_Read)
                                .setRequestSyncToken(true)
                                .setPageToken(fullSyncResponse.getNextPageToken())
                                .execute();
      if (fullSyncResponse.getConnections() != null)
      {
        allEntries.addAll(fullSyncResponse.getConnections());
      }
    }
    
    return(allEntries);
  }
  
  private SLContact readContactEntry(String usrProp1,String usrProp2, Person entry)
  {
    // Every string starts as "" so later code can test length instead of null, and the slot logic
    // for phones and emails depends on this.
    SLContact slContact = new SLContact();
    slContact.entryOrig           = entry;
    slContact.usrProp1            = usrProp1;
    slContact.usrProp2            = usrProp2;
    slContact.title               = "";
    slContact.lastName            = "";
    slContact.firstName           = "";
    slContact.homeAddrStreet      = "";
    slContact.homeAddrPCode       = "";
    slContact.homeAddrCity        = "";
    slContact.homeAddrState       = "";
    slContact.homeAddrCountry     = "";
    slContact.homePhoneNumber     = "";
    slContact.home2PhoneNumber    = "";
    slContact.businessPhoneNumber = "";
    slContact.business2PhoneNumber= "";
    slContact.primaryPhoneNumber  = "";
    slContact.otherPhoneNumber    = "";
    slContact.mobilePhoneNumber   = "";
    slContact.businessFaxNumber   = "";
    slContact.email1Address       = "";
    slContact.email2Address       = "";
    slContact.email3Address       = "";
    slContact.body                = "";
    
    // Only the first name and first address are mapped; further entries are ignored on read and
    // dropped by writeContactEntry.
    List<Name> names = entry.getNames();
    if (names!=null && names.size()>0)
    {
      Name name = names.get(0);
      String s = name.getHonorificPrefix();
      if (s!=null && s.length()>0) slContact.title = s;
      s = name.getFamilyName();
      if (s!=null && s.length()>0) slContact.lastName = s;
      s = name.getGivenName();
      if (s !=null && s.length()>0) slContact.firstName = s;
    }
    List<Address> addresses = entry.getAddresses();
    if (addresses!=null && addresses.size()>0)
    {
      Address address = addresses.get(0);
      String s = address.getStreetAddress();
      if (s!=null && s.length()>0) slContact.homeAddrStreet   = s;
      s =address.getPostalCode();
      if (s!=null && s.length()>0) slContact.homeAddrPCode   = s;
      s= address.getCity();
      if (s!=null && s.length()>0) slContact.homeAddrCity   = s;
      s = address.getRegion();
      if (s!=null && s.length()>0) slContact.homeAddrState   = s;
      s = address.getCountry();
      if (s!=null && s.length()>0) slContact.homeAddrCountry   = s;
    }
    
    List<PhoneNumber> phoneNumbers = entry.getPhoneNumbers();
    if (phoneNumbers!=null && phoneNumbers.size()>0)
    {
      for (PhoneNumber phone : phoneNumbers)
      {
        // Numbers without a type, or with a type outside the six handled here, are ignored.
        String tipo = phone.getType();
        if (tipo!=null && tipo.length()>0)
        {
          if (tipo.equals("mobile"))
            slContact.mobilePhoneNumber = phone.getValue();
          else if (tipo.equals("work")) 
          {
            // The first work number fills the primary slot and every later one overwrites the
            // second slot: with work numbers W1, W2 and W3, business is W1 and business2 is W3.
            // Home numbers behave the same way. Mobile, main, fax and other keep the last one
            // seen.
            if (slContact.businessPhoneNumber.length()==0)
              slContact.businessPhoneNumber = phone.getValue();
            else 
              slContact.business2PhoneNumber = phone.getValue();
          }
          else if (tipo.equals("home"))
          {
            if (slContact.homePhoneNumber.length()==0)
              slContact.homePhoneNumber = phone.getValue();
            else
              slContact.home2PhoneNumber = phone.getValue();
          }
          else if (tipo.equals("main"))
            slContact.primaryPhoneNumber = phone.getValue();
          else if (tipo.equals("workFax"))
            slContact.businessFaxNumber = phone.getValue();
          else if (tipo.equals("other"))
            slContact.otherPhoneNumber = phone.getValue();     
        }
      }
    }
    
    List<EmailAddress> emailAddresses = entry.getEmailAddresses();
    if (emailAddresses != null && emailAddresses.size() > 0)
    {
      for (EmailAddress email : emailAddresses)
      {
        // Emails fill slots one to three in list order, whatever their type; the loop stops after
        // the third.
        if (slContact.email1Address.length()==0)
          slContact.email1Address = email.getValue();
        else if (slContact.email2Address.length()==0)
          slContact.email2Address = email.getValue();
        else if (slContact.email3Address.length()==0)
          slContact.email3Address = email.getValue();
        else
          break;
      }
    }
    
    List<Biography> biographyList = entry.getBiographies();
    if (biographyList != null  && biographyList.size()>0)
      slContact.body = biographyList.get(0).getValue();
    
    return(slContact);
  }

   /**
    * Skips null or empty numbers, so a blank slot adds nothing to the list.
    */
   private void addPhone(List<PhoneNumber> phoneNumbers,String num,String tipo)
  {
      if (num==null || num.length()<=0) return;
      PhoneNumber phone = new PhoneNumber();
      phone.setType(tipo);
      phone.setValue(num);
      phoneNumbers.add(phone);       
  }

  private void addEmail(List<EmailAddress> emailAddresses,String indirizzo)
  {
      if (indirizzo == null || indirizzo.length() <= 0) return;
      EmailAddress email = new EmailAddress();
      email.setValue(indirizzo);
      // Every written email is typed "work"; readContactEntry ignores email types, so this does
      // not affect round trips.
      email.setType("work");
      emailAddresses.add(email);
  }
  
  /**
   * Replaces names, addresses, phones, emails and biographies wholesale on the given Person. Names
   * and addresses become one-element lists. Phones are written in slot order home, home2, work,
   * work2, main, other, mobile, workFax, so reading them back puts each number in the same slot.
   * Tags and resource name are left alone.
   */
  private void writeContactEntry(SLContact slContact, Person entry)
  {
    Name name = new Name();
    if (slContact.title!=null && slContact.title.length()>0) name.setHonorificPrefix(slContact.title);
    name.setFamilyName(slContact.lastName);
    if (slContact.firstName!=null && slContact.firstName.length()>0) name.setGivenName(slContact.firstName);
    
    List<Name> names = new ArrayList();
    names.add(name);
    entry.setNames(names);
    
    // An address object is always sent, even when every part is empty.
    Address address = new Address();
    if(slContact.homeAddrStreet!=null && slContact.homeAddrStreet.length()>0) address.setStreetAddress(slContact.homeAddrStreet);
    if(slContact.homeAddrPCode!=null && slContact.homeAddrPCode.length()>0) address.setPostalCode(slContact.homeAddrPCode);
    if(slContact.homeAddrCity!=null && slContact.homeAddrCity.length()>0) address.setCity(slContact.homeAddrCity);
    if(slContact.homeAddrState!=null && slContact.homeAddrState.length()>0) address.setRegion(slContact.homeAddrState);
    if(slContact.homeAddrCountry!=null && slContact.homeAddrCountry.length()>0) address.setCountry(slContact.homeAddrCountry);

    List<Address> addresses = new ArrayList();
    addresses.add(address);
    entry.setAddresses(addresses);
    
    List<PhoneNumber> phoneNumbers = new ArrayList();
    addPhone(phoneNumbers,slContact.homePhoneNumber,"home");
    addPhone(phoneNumbers,slContact.home2PhoneNumber,"home");
    addPhone(phoneNumbers,slContact.businessPhoneNumber,"work");
    addPhone(phoneNumbers,slContact.business2PhoneNumber,"work");
    addPhone(phoneNumbers,slContact.primaryPhoneNumber,"main");
    addPhone(phoneNumbers,slContact.otherPhoneNumber,"other");
    addPhone(phoneNumbers,slContact.mobilePhoneNumber,"mobile");
    addPhone(phoneNumbers,slContact.businessFaxNumber,"workFax");
    entry.setPhoneNumbers(phoneNumbers);
    
    List<EmailAddress> emailAddresses = new ArrayList();
    addEmail(emailAddresses,slContact.email1Address);
    addEmail(emailAddresses,slContact.email2Address);
    addEmail(emailAddresses,slContact.email3Address);
    entry.setEmailAddresses(emailAddresses);
    
    List<Biography> biographyList = null;
    if (slContact.body != null && slContact.body.length() > 0)
    {
      biographyList = new ArrayList<Biography>();
      biographyList.add(new Biography().setValue(slContact.body));
    }
    // Biographies is set to null when the body is empty.
    entry.setBiographies(biographyList);
    
  }  

  /**
   * Same tag selection as getSLEvents, with two tags and no date filter. When both names are set,
   * both tags must be present after the value filter. Otherwise any one configured tag present is
   * enough. All contacts are downloaded first, then filtered locally.
   */
  private ArrayList getSLContacts(PeopleService service,
      String usrProp1_Value, String usrProp2_Value) throws IOException
  {
    SLContact slContact;
    ArrayList arContacts = new ArrayList();
    arContacts.clear();
    List<Person> allEntries = getAllContacts(service);
    for (int i = 0; i < allEntries.size(); i++)
    {
      Person entry = allEntries.get(i);

      slContact = null;
      String usrProp1 = null;
      String usrProp2 = null;
      if (contactUsrProp1_Name != null && contactUsrProp1_Name.length() > 0)
      {
        usrProp1 = getExtendedPropertyContact(entry,contactUsrProp1_Name);
        if (usrProp1_Value != null && usrProp1_Value.length() > 0)
        {
          if (usrProp1_Value.equals(usrProp1) == false) usrProp1 = null;
        }
      }
      if (contactUsrProp2_Name != null && contactUsrProp2_Name.length() > 0)
      {
        usrProp2 = getExtendedPropertyContact(entry,contactUsrProp2_Name);
        if (usrProp2_Value != null && usrProp2_Value.length() > 0)
        {
          if (usrProp2_Value.equals(usrProp2) == false) usrProp2 = null;
        }
      }

      if (contactUsrProp1_Name != null &&
          contactUsrProp1_Name.length() > 0 &&
          contactUsrProp2_Name != null &&
          contactUsrProp2_Name.length() > 0)
      {
        if (usrProp1 != null && usrProp2 != null) slContact = readContactEntry(usrProp1, usrProp2,entry);
      }
      else
      {
        if ((contactUsrProp1_Name != null &&
             contactUsrProp1_Name.length() > 0) && usrProp1 != null ||
            (contactUsrProp2_Name != null &&
             contactUsrProp2_Name.length() > 0) && usrProp2 != null)
          slContact = readContactEntry(usrProp1,usrProp2,entry);
      }
      if (slContact != null)
        arContacts.add(slContact);
    }
    return (arContacts);
  }
  
  /**
   * Returns null with the reason in errMsg on IOException; getContactsService must have succeeded
   * first.
   */
  public ArrayList getSLContacts(String usrProp1_Value,String usrProp2_Value, String[] errMsg)
  {
    if (errMsg.length>0) errMsg[0] = "";
    try
    {
      return(getSLContacts(contactsService,usrProp1_Value, usrProp2_Value));
    }
    catch (IOException e)
    {
      if (errMsg.length>0) errMsg[0] = e.toString();
    }   
    return(null);
  }
  
  /**
   * Sets a client-data tag on a Person. An entry with the same key, compared case-sensitively, is
   * updated in place; otherwise one is appended. A Person with no list gets a new one-element
   * list.
   */
  private void addExtendedPropertyContact(Person entry,String propName,String propValue)
  {
    ClientData userClientDataNew = new ClientData();
    userClientDataNew.setKey(propName);
    userClientDataNew.setValue(propValue);
    List<ClientData> userClientDataList = entry.getClientData();
    if (userClientDataList!= null)
    {
      boolean trovato = false;
      for (ClientData userClientData : userClientDataList)
      {
        if (userClientData.getKey()!=null && userClientData.getKey().equals(propName))
        {
          trovato = true;
          userClientData.setValue(propValue);
          break;
        }
      }
      // Appends to the list object returned by getClientData.
      if (trovato==false) userClientDataList.add(userClientDataNew);   
      return;
    }
    userClientDataList = new ArrayList<ClientData>();
    userClientDataList.add(userClientDataNew);
    entry.setClientData(userClientDataList);    
  }
  
  /**
   * Returns the value of the first entry whose key matches, or null when there is no match or the
   * value is empty.
   */
  private String getExtendedPropertyContact(Person entry,String propName)
  {
    String ret = null;
    List<ClientData> userClientDataList = entry.getClientData();
    if (userClientDataList != null && userClientDataList.size() > 0)
    {
      for (ClientData userClientData : userClientDataList)
      {
        if (userClientData.getKey()!=null && userClientData.getKey().equals(propName))
        {
          String s = userClientData.getValue();
          if (s!=null && s.length()>0) ret = s;
          break;
        }
      }            
    }
    return(ret);
  }

  /**
   * Builds a Person, stamps the configured tags and creates it; entryOrig then holds the server
   * copy with the resourceName that updateContact and deleteContact need.
   */
  private Person insertContact(PeopleService service,SLContact slContact) throws IOException
  {
    Person entry = new Person();

    writeContactEntry(slContact, entry);
    
    if (contactUsrProp1_Name!=null && contactUsrProp1_Name.length()>0) addExtendedPropertyContact(entry,contactUsrProp1_Name,slContact.usrProp1);
    if (contactUsrProp2_Name!=null && contactUsrProp2_Name.length()>0) addExtendedPropertyContact(entry,contactUsrProp2_Name,slContact.usrProp2);
    // Send the new contact to the API for insertion.
    Person createdEntry = service.people().createContact(entry).execute();
    slContact.entryOrig = createdEntry;
    return(createdEntry);
  }
  
  /**
   * Returns the created Person, or null with the reason in errMsg.
   */
  public Person insertContact(SLContact slContact,String[] errMsg)
  {
      if (errMsg.length>0) errMsg[0] = "";    
      try
      {
        return(insertContact(contactsService, slContact));
      }
      catch (IOException e)
      {
        if (errMsg.length>0) errMsg[0] = e.toString();
      }    
      return(null);
  }
  
  /**
   * Requires entryOrig from getSLContacts or insertContact, so it carries the resourceName and
   * etag of the stored contact. Only the masked fields are updated, and entryOrig is replaced by
   * the server's result. Only IOException is caught.
   */
  public boolean updateContact(SLContact slContact,String[] errMsg)
  {
      if (errMsg.length>0) errMsg[0] = "";
      try
      {
        writeContactEntry(slContact, slContact.entryOrig);
        
        // Send the update to the server.
        slContact.entryOrig = contactsService.people().updateContact(slContact.entryOrig.getResourceName(),slContact.entryOrig).setUpdatePersonFields(contact_field_List_Update).execute();
        return(true);
      }
      catch (IOException e)
      {
        if (errMsg.length>0) errMsg[0] = e.toString();
      }
      return(false); 
  }
  
  /**
   * Deletes by the resourceName in entryOrig; only IOException is caught.
   */
  public boolean deleteContact(SLContact slContact,String[] errMsg)
  {
    if (errMsg.length>0) errMsg[0] = "";
    try
    { 
      contactsService.people().deleteContact(slContact.entryOrig.getResourceName()).execute();  
      return(true);
    }
    catch (IOException e)
    {
      if (errMsg.length>0) errMsg[0] = e.toString();
    }
    return(false);    
  }
  
  /**
   * Sends one API call for a whole block. Inserts wrap each Person in a ContactToCreate; deletes
   * send resource names. The create response is discarded, so batch-inserted SLContacts keep a
   * local Person with no resourceName. An empty list returns true without a request and without
   * counting a block.
   */
  private boolean doContactsBatchLow(PeopleService service,BatchOperationType batchOperationType,List<Person> arContactEntry) throws IOException
  {
      if (arContactEntry.isEmpty()==true) return(true);
      if (batchOperationType==BatchOperationType.INSERT)
      {
        BatchCreateContactsRequest request = new BatchCreateContactsRequest();
        List<ContactToCreate> contactList = new ArrayList();
        for (int i=0; i<arContactEntry.size(); i++)
        {
          Person entry = arContactEntry.get(i);
          ContactToCreate contactToCreate = new ContactToCreate();
          contactToCreate.setContactPerson(entry);
          contactList.add(contactToCreate);
        }
        request.setContacts(contactList);
        service.people().batchCreateContacts(request).execute();
      }
      else
      {
        BatchDeleteContactsRequest request = new BatchDeleteContactsRequest();
        List<String> contactResList = new ArrayList();
        for (int i=0; i<arContactEntry.size(); i++)
        {
          Person entry = arContactEntry.get(i);
          contactResList.add(entry.getResourceName());
        }
        request.setResourceNames(contactResList);
        service.people().batchDeleteContacts(request).execute();
      }
      
      this.batchBlockCount++;
      System.out.println("doContactsBatchLow: batchBlockCount: "+this.batchBlockCount);

      return(true);
  }
    
  /**
   * Called between blocks. When the counter reaches the per-minute limit, it sleeps for the rest
   * of a minute, estimated from the fixed inter-block pause, then resets the counter. With 9
   * blocks and 2000 ms: 60000 - 9*2000 = 42000 ms. It then always sleeps the inter-block pause.
   */
  private void contactsBatchPause(int numMaxBlockPerMinuto,int infraBlockPause)
  {
      if (this.batchBlockCount==numMaxBlockPerMinuto)
      {
        System.out.println("doContactsBatch: si rigenera batchBlockCount");
        int diffTime = 60000-(this.batchBlockCount*infraBlockPause);
        if (diffTime>0)
        {
          try { Thread.sleep(diffTime); } catch (InterruptedException e) {}
        }
        this.batchBlockCount = 0;
      }
      try { Thread.sleep(infraBlockPause); }  catch (InterruptedException e) {}  
  }
  
  /**
   * Sends blocks of 200 for inserts or 500 for deletes. If an earlier batch left the counter above
   * zero, it pauses first. A full block is sent inside the loop only when more items follow; the
   * last block, full or partial, goes through the final call. With 450 inserts: blocks end at
   * items 200 and 400 with a pause after each, and the last 50 go at the end. With exactly 400:
   * one block in the loop, and the second 200 go at the end.
   */
  private boolean doContactsBatch(BatchOperationType batchOperationType,ArrayList arContacts) throws IOException
  {
      if (arContacts.isEmpty()==true) return(true);
      SLContact slContact;
      List<Person> arEntries = new ArrayList();
      int i;
      int contactsBatchBlockSize = this.contactsBatchDelBlockSize;
      if (batchOperationType==BatchOperationType.INSERT) contactsBatchBlockSize = this.contactsBatchInsBlockSize;
      
      // Together these allow nine blocks, about one minute given the pauses, before
      // contactsBatchPause waits out the rest of the minute.
      int numMaxBlockPerMinuto = 9;
      int infraBlockPause = 2000;
      if (this.batchBlockCount>0)
      {
        contactsBatchPause(numMaxBlockPerMinuto,infraBlockPause);
      }
    
      for (i=0; i<arContacts.size(); i++)
      {
        slContact = (SLContact)arContacts.get(i);
        if (batchOperationType==BatchOperationType.INSERT)
        {
          Person entry = new Person();
          writeContactEntry(slContact,entry);
          
          if (this.contactUsrProp1_Name!=null && this.contactUsrProp1_Name.length()>0) addExtendedPropertyContact(entry,this.contactUsrProp1_Name,slContact.usrProp1);
          if (this.contactUsrProp2_Name!=null && this.contactUsrProp2_Name.length()>0) addExtendedPropertyContact(entry,this.contactUsrProp2_Name,slContact.usrProp2);
          // entryOrig becomes the unsent local Person, which is the object the block list
          // collects.
          slContact.entryOrig = entry;
        }
        arEntries.add(slContact.entryOrig);
        if (arEntries.size()==contactsBatchBlockSize)
        {
          if (i<arContacts.size()-1) // non il blocco finale
          {
             boolean ret = this.doContactsBatchLow(this.contactsService, batchOperationType, arEntries);
             if (ret==false) return(false);
             arEntries.clear();
             contactsBatchPause(numMaxBlockPerMinuto,infraBlockPause);
          }
        }
      }
      return(this.doContactsBatchLow(this.contactsService,batchOperationType, arEntries));
  }
  
  /**
   * After a successful batch it sleeps 750 ms before returning. errMsg is written only on
   * IOException and is not cleared on entry.
   */
  public boolean insertContactsBatch(ArrayList arContacts,String[] errMsg)
  {
      try
      {
        boolean ret = this.doContactsBatch(BatchOperationType.INSERT,arContacts);
        if (ret)
        {
          try 
          { 
            Thread.sleep(750); 
          } 
          catch (InterruptedException e) {}
        }
        return(ret);
      }
      catch (IOException e)
      {
        if (errMsg.length>0) errMsg[0] = e.toString();
      }
      return(false);
  }

  /**
   * Contacts must come from getSLContacts or a single insertContact, so they carry resource names.
   */
  public boolean deleteContactsBatch(ArrayList arContacts,String[] errMsg)
  {
      try
      {
        boolean ret = this.doContactsBatch(BatchOperationType.DELETE,arContacts);
        if (ret)
        {
          try 
          { 
            Thread.sleep(750); 
          } 
          catch (InterruptedException e) {}
        }
        return(ret);
      }
      catch (IOException e)
      {
        if (errMsg.length>0) errMsg[0] = e.toString();
      }
      return(false);
  }  
}
