/*
 * Keeps an OVSObject in local storage as an XML document with a single OVS_logbook element whose
 * attributes carry the object's fields, and also supplies a telemedicine QR-scan entry for a
 * service list. saveOVSLogbook deletes any existing file; saveLogbook then stamps last_mod with
 * the current time, has addAttributesToXML copy the fields onto the element, serializes it and
 * writes it under OVS_FILENAME. loadOVSLogbook parses that file and passes each attribute it finds
 * back through OVSObject's setters, so a field left out on save keeps its constructor default on
 * load. isOVSactivated parses the same file but reads only ovs_activated. An attribute name must
 * be spelled the same on the write and read sides for its value to survive a reload.
 */
package com.elbetec.praxis_app.telemed;

import android.Manifest;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.elbetec.praxis_app.MyApplication;
import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.services.ServiceListItem;
import com.elbetec.praxis_app.telemed.activities.TeleMedActivity;
import com.elbetec.praxis_app.utils.DateHelper;
import com.elbetec.praxis_app.utils.LocalStorage;
import com.elbetec.praxis_app.utils.StringHelper;
import com.elbetec.praxis_app.utils.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class loads and saves the logbook which contains all important functional data 
 * which are related to the OVS format. When saving the logbook, it create a XML-file 
 * which contains all required OVS data in OVS format.
 * When loading the logbook, this class finds all relevant OVS data and save them into 
 * an OVS object which is a reference to the OVS format.
 * 
 * @see OVSObject
 */

public class TeleMedOVSService implements ServiceListItem {
    protected static final String TAG = "TeleMedOVSService";

    /**
     * Shared by the save, load, delete and activation-check paths; all of them read or write this
     * one file through LocalStorage and Utils.
     */
    public static final String OVS_FILENAME = "TeleMedOVS.xml";

    /**
     * Passed to Fragment.requestPermissions in onItemClick, so the grant result reaches the
     * fragment under this code.
     */
    public static final int REQUEST_GRANT_QRCODESCAN_TELEMED_PERMISSIONS = 1244;

    public static final String[] QRCODE_PERMISSIONS = {
            Manifest.permission.INTERNET,
            Manifest.permission.CAMERA,
    };

    /**
     * Empty strings, a null Date and a code version of -1 are the OVSObject constructor defaults,
     * and here they produce no attribute at all, so a reload through loadOVSLogbook sets nothing
     * and the defaults come back unchanged. The three boolean flags are the exception and are
     * always written.
     */
    private static void addAttributesToXML(Element ele, OVSObject ovsObject){

        if (!ovsObject.getMetadata().isEmpty()){
            ele.setAttribute("metadata", ovsObject.getMetadata());
        }

        if (!ovsObject.getPassword_datum().isEmpty()){
            ele.setAttribute("ovs_password_datum", ovsObject.getPassword_datum());
        }

        if (!ovsObject.getToken().isEmpty()){
            ele.setAttribute("ovs_token", ovsObject.getToken());
        }

        if (!ovsObject.getType().isEmpty()){
            ele.setAttribute("type", ovsObject.getType());
        }

        if (!ovsObject.getIndication().isEmpty()){
            ele.setAttribute("indication", ovsObject.getIndication());
        }

        // A value of -1 stays unwritten, so on reload the attribute is absent and the object keeps
        // its default of -1.
        if (ovsObject.getCodeVersion() != -1) {
            ele.setAttribute("code_version", String.valueOf(ovsObject.getCodeVersion()));
        }

        if (!ovsObject.getAccounting_quarters().isEmpty()){
            ele.setAttribute("ovs_accounting_quartal", ovsObject.getAccounting_quarters());
        }

        if (!ovsObject.getAccountingID().isEmpty()){
            // The attribute name must match the key read in loadOVSLogbook; changing only one side
            // silently drops the accounting ID on reload.
            ele.setAttribute("acounting_id", String.valueOf(ovsObject.getAccountingID()));
        }

        // String.valueOf on a Date gives Date.toString() text in the default time zone; on reload
        // the OVSObject String setter parses it with its own DATE_PATTERN. The same holds for
        // range_to, registered_at, updated_at and created_at.
        if (ovsObject.getRange_from() != null){
            ele.setAttribute("range_from", String.valueOf(ovsObject.getRange_from()));
        }

        if (ovsObject.getRange_to() != null){
            ele.setAttribute("range_to", String.valueOf(ovsObject.getRange_to()));
        }

        if (ovsObject.getRegistered_at() != null){
            ele.setAttribute("registered_at", String.valueOf(ovsObject.getRegistered_at()));
        }

        if (ovsObject.getUpdated_at() != null){
            ele.setAttribute("updated_at", String.valueOf(ovsObject.getUpdated_at()));
        }

        if (ovsObject.getCreated_at() != null){
            ele.setAttribute("created_at", String.valueOf(ovsObject.getCreated_at()));
        }

        // Holds the JSON text built by OVSObject.addDurations, shaped as
        // {"entries":[{"startdate":...,"enddate":...}]}, stored as one attribute value.
        if (!ovsObject.getDurations().isEmpty()){
            ele.setAttribute("ovs_durations", String.valueOf(ovsObject.getDurations()));
        }

        // The three flags are always written as "true" or "false", and loadOVSLogbook reads them
        // without checking that they exist.
        if (ovsObject.isConfirmed()) {
            ele.setAttribute("confirmed", "true");
        } else {
            ele.setAttribute("confirmed", "false");
        }

        if (ovsObject.isOVSactivated()) {
            ele.setAttribute("ovs_activated", "true");
        } else {
            ele.setAttribute("ovs_activated", "false");
        }


        if (ovsObject.isSyncronized()) {
            ele.setAttribute("syncronized", "true");
        } else {
            ele.setAttribute("syncronized", "false");
        }

        if (!ovsObject.getUid().isEmpty()){
            ele.setAttribute("uid", ovsObject.getUid());
        }

        if (!ovsObject.getPatientName().isEmpty()){
            ele.setAttribute("patient_name", ovsObject.getPatientName());
        }

        if (ovsObject.getLast_sync() != null){
            // Formatted in UTC, and read back in UTC by OVSObject.
            ele.setAttribute("last_sync", DateHelper.format(
                    ovsObject.getLast_sync(), "yyyyMMddHHmmss",
                    DateHelper.locale_en_US_POSIX, DateHelper.timezone_UTC));
        }

        // Uses the same 14-digit yyyyMMddHHmmss UTC form as last_sync, which
        // OVSObject.setLast_mod(String) expects when reading it back.
        if (ovsObject.getLast_mod() != null){
            ele.setAttribute("last_mod", DateHelper.format(
                    ovsObject.getLast_mod(), "yyyyMMddHHmmss",
                    DateHelper.locale_en_US_POSIX, DateHelper.timezone_UTC));
        }

        
    } //addAttributesToXML

    /**
     * A failed delete is logged as a warning and swallowed, so callers continue as if the file
     * were gone.
     */
    public static void cleanOVSLogbook() {
        try {
            LocalStorage.delete(OVS_FILENAME);
        } catch (Exception e) {
            Log.w("OVS Logbook", "Could not delete OVS loogbook"+ e.getMessage());
        }
    }

    /**
     * Checks if OVS is activated or not.
     * @return True if OVS-Account is already activated
     */
    public static boolean isOVSactivated() {
        try {
            // A missing logbook counts as not activated, and no parsing is attempted.
            if (!Utils.fileExists(OVS_FILENAME))
                return false;
            Document doc = null;

            // parse the logbook file
            {
                String logbook = LocalStorage.readString(OVS_FILENAME);
                InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(logbook));
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory
                        .newInstance();
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                doc = dBuilder.parse(is);
                doc.getDocumentElement().normalize();
            }

            NodeList nodeList = doc.getElementsByTagName("OVS_logbook");
            // Anything other than exactly one OVS_logbook element is treated as unreadable; the
            // thrown IOException goes to the logging catch below, and the method returns false.
            if (nodeList.getLength() != 1) {
                throw (new IOException());
            }

            NamedNodeMap nodeMap = nodeList.item(0).getAttributes();
            // If the attribute is absent, getNamedItem returns null and this call throws
            // NullPointerException, which none of the catch blocks below handles.
            String eleActivated = nodeMap.getNamedItem("ovs_activated")
                    .getNodeValue();
            // Only the exact strings "true" and "false" are recognized; any other value skips both
            // branches and reaches the final return false.
            if (eleActivated != null && eleActivated.equals("true")) {
                return true;
            } else if (eleActivated != null && eleActivated.equals("false")) {                //at this point we now surely, that the attribute exists
                return false;
            }

        } catch (IOException e) {
            Log.e("OVS Logbook",
                    "error by loading the status of ovs is allowed:" + e.getMessage());
        } catch (ParserConfigurationException e) {
            Log.e("OVS Logbook",
                    "error by loading the status of ovs is allowed:" + e.getMessage());
        } catch (SAXException e) {
            Log.e("OVS Logbook",
                    "error by loading the status of ovs is allowed:" + e.getMessage());
        }

        return false;
    }


    /**
     *load everything, that is related to the OVS format from the logbook
     */
    public static OVSObject loadOVSLogbook() {
        // Null is returned only when the file is missing or reading or parsing fails before the
        // object is created.
        OVSObject ovsObject = null;
        try {
            if (!Utils.fileExists(OVS_FILENAME))
                return  ovsObject;
            Document doc = null;

            // parse the logbook file
            {
                String logbook = LocalStorage.readString(OVS_FILENAME);
                InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(logbook));
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory
                        .newInstance();
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                doc = dBuilder.parse(is);
                doc.getDocumentElement().normalize();
            }


            NodeList nodeList = doc.getElementsByTagName("OVS_logbook");
            // Created before the element-count check, so a file without exactly one OVS_logbook
            // element returns an object with all constructor defaults rather than null.
            ovsObject = new OVSObject();
            if (nodeList.getLength() != 1) {
                throw (new IOException());
            }

            NamedNodeMap nodeMap = nodeList.item(0).getAttributes();
            if (nodeMap.getNamedItem("metadata")!= null) {
                String eleMetadata = nodeMap.getNamedItem("metadata")
                        .getNodeValue();
                // String attributes go through StringHelper.unescapeEntities before reaching the
                // setter; date attributes further down do not.
                eleMetadata = StringHelper.unescapeEntities(eleMetadata);
                ovsObject.setMetadata(eleMetadata);
            }

            if (nodeMap.getNamedItem("ovs_password_datum") != null) {
                String elePassword_datum = nodeMap.getNamedItem(
                        "ovs_password_datum").getNodeValue();
                elePassword_datum = StringHelper.unescapeEntities(elePassword_datum);
                ovsObject.setPassword_datum(elePassword_datum);
            }

            if (nodeMap.getNamedItem("ovs_token") != null) {
                String eleToken = nodeMap.getNamedItem("ovs_token").getNodeValue();
                eleToken = StringHelper.unescapeEntities(eleToken);
                ovsObject.setToken(eleToken);
            }

            if (nodeMap.getNamedItem("type") != null) {
                String eleType = nodeMap.getNamedItem("type").getNodeValue();
                eleType = StringHelper.unescapeEntities(eleType);
                ovsObject.setType(eleType);
            }

            if (nodeMap.getNamedItem("indication") != null) {
                String eleIndication = nodeMap.getNamedItem("indication").getNodeValue();
                eleIndication = StringHelper.unescapeEntities(eleIndication);
                ovsObject.setIndication(eleIndication);
            }

            if (nodeMap.getNamedItem("ovs_accounting_quartal") != null) {
                String eleAccounting_quartal = nodeMap.getNamedItem(
                        "ovs_accounting_quartal").getNodeValue();
                eleAccounting_quartal = StringHelper.unescapeEntities(eleAccounting_quartal);
                ovsObject.setAccounting_quarters(eleAccounting_quartal);
            }

            int codeVersion;
            // code_version is only written when it differs from -1
            if (nodeMap.getNamedItem("code_version") != null
                    && nodeMap.getNamedItem("code_version").getNodeValue() != null) {
                String eleVersion = nodeMap.getNamedItem("code_version").getNodeValue();
                // A value that Integer.parseInt cannot read throws NumberFormatException, which
                // none of the catch blocks handles, so it propagates to the caller.
                if (!eleVersion.isEmpty() || eleVersion == "-1") {
                    codeVersion = Integer.parseInt(eleVersion);
                    ovsObject.setCodeVersion(codeVersion);
                }
            }

            if (nodeMap.getNamedItem("acounting_id") != null) {
                String eleAcountingID = nodeMap.getNamedItem("acounting_id").getNodeValue();
                eleAcountingID = StringHelper.unescapeEntities(eleAcountingID);
                ovsObject.setAccountingID(eleAcountingID);
            }

            if (nodeMap.getNamedItem("range_from") != null) {
                String eleRange_from = nodeMap.getNamedItem("range_from").getNodeValue();
                // Passed as raw text; OVSObject.setRange_from(String) parses it into a Date using
                // its own pattern.
                ovsObject.setRange_from(eleRange_from);			
            }

            if (nodeMap.getNamedItem("range_to") != null) {
                String eleRange_to = nodeMap.getNamedItem("range_to").getNodeValue();
                ovsObject.setRange_to(eleRange_to);
            }

            if (nodeMap.getNamedItem("registered_at") != null) {
                String eleRegistered_at = nodeMap.getNamedItem("registered_at").getNodeValue();
                ovsObject.setRegistered_at(eleRegistered_at);
            }

            if (nodeMap.getNamedItem("updated_at") != null) {
                String eleUpdated_at = nodeMap.getNamedItem("updated_at").getNodeValue();
                ovsObject.setUpdated_at(eleUpdated_at);
            }

            if (nodeMap.getNamedItem("created_at") != null) {
                String eleCreated_at = nodeMap.getNamedItem("created_at").getNodeValue();
                ovsObject.setCreated_at(eleCreated_at);
            }

            // OVSObject.setLast_sync(String) returns early on an empty string, so an empty
            // attribute leaves last_sync null, as the constructor set it.
            if (nodeMap.getNamedItem("last_sync") != null) {
                String eleLast_sync = nodeMap.getNamedItem("last_sync").getNodeValue();
                ovsObject.setLast_sync(eleLast_sync);
            }

            if (nodeMap.getNamedItem("last_mod") != null) {
                String eleLast_mod = nodeMap.getNamedItem("last_mod").getNodeValue();
                // Unlike setLast_sync, this setter has no empty-string check and passes the text
                // straight to DateHelper.parse.
                ovsObject.setLast_mod(eleLast_mod);
                }
                
            if (nodeMap.getNamedItem("ovs_durations") != null) {
                String eleDurations = nodeMap.getNamedItem("ovs_durations").getNodeValue();
                eleDurations = StringHelper.unescapeEntities(eleDurations);
                ovsObject.setDurations(eleDurations);
            }

            // No presence check is done here, because addAttributesToXML always writes confirmed;
            // a file lacking this attribute makes getNamedItem return null and throws
            // NullPointerException. A value other than "true" or "false" keeps the default false.
            if (nodeMap.getNamedItem("confirmed").getNodeValue() != null) {
                String eleConfirmed = nodeMap.getNamedItem("confirmed").getNodeValue();
                if ((!eleConfirmed.isEmpty()) && eleConfirmed.equals("true")) {
                    ovsObject.setConfirmed(true);
                } else if ((!eleConfirmed.isEmpty()) && eleConfirmed.equals("false")) {
                    ovsObject.setConfirmed(false);
                }

            }

            // Like confirmed, ovs_activated is read without a presence check. An unrecognized
            // value keeps the constructor default, which is true for this flag.
            String eleOVSactivated = nodeMap.getNamedItem("ovs_activated")
                    .getNodeValue();
            if (eleOVSactivated != null) {
                String eleActivated = nodeMap.getNamedItem("ovs_activated").getNodeValue();
                if ((eleActivated != null) && eleActivated.equals("true")) { //means that isOVSactivated
                    ovsObject.setOVSactivated(true);
                } else if ((eleActivated != null) && eleActivated.equals("false")) {
                    ovsObject.setOVSactivated(false);
                }
            }


            // Read without a presence check, as with the two flags above; an unrecognized value
            // keeps the default false.
            String eleSyncronized = nodeMap.getNamedItem("syncronized").getNodeValue();
            if (eleSyncronized !=null){
                String eleSync = nodeMap.getNamedItem("syncronized").getNodeValue();

                if (( eleSync != null) && eleSync.equals("true")){
                    ovsObject.setSyncronized(true);
                }
                else if ((eleSync != null) && eleSync.equals("false")){
                    ovsObject.setSyncronized(false);
                }	

            }


            if (nodeMap.getNamedItem("uid") != null) {
                String eleUid = nodeMap.getNamedItem("uid").getNodeValue();
                eleUid = StringHelper.unescapeEntities(eleUid);
                ovsObject.setUid(eleUid);
            }

            if (nodeMap.getNamedItem("patient_name") != null) {
                String elePatient_name = nodeMap.getNamedItem("patient_name").getNodeValue();
                elePatient_name= StringHelper.unescapeEntities(elePatient_name);
                ovsObject.setPatientName(elePatient_name);
            }

            /*
             * no more items to load
             * values that are not saved keep the default values set in the
             * OVSObject constructor
             */

        } catch (IOException e) {
            // The element-count IOException thrown above also lands here, logged at debug level,
            // and the defaults-only object is still returned.
            Log.d("OVS Logbook",
                    "error by loading the logbook:" + e.getMessage());
        } catch (ParserConfigurationException e) {
            Log.e("OVS Logbook",
                    "error by loading the logbook:" + e.getMessage());
        } catch (SAXException e) {
            Log.e("OVS Logbook",
                    "error by loading the logbook:" + e.getMessage());
        }
        return ovsObject;

    }

    /**
     * Returns true after the file is written. Any exception, including one from the DOM or
     * Transformer setup, is logged and turned into false instead of being thrown.
     */
    private static boolean saveLogbook(OVSObject ovsObject) {
        try {
            //Creating a new XML Document
            Document dom = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

            Element ele = dom.createElement("OVS_logbook");
            dom.appendChild(ele);

            // appending all relevant information to the logbook
            ovsObject.setLast_mod();
            // setLast_mod() runs first so the written last_mod is the save time rather than the
            // value loaded earlier.
            addAttributesToXML(ele,ovsObject);

            //convert to XML string
            Transformer tr = TransformerFactory.newInstance().newTransformer();
            // Without the declaration, the stored text begins directly with the OVS_logbook
            // element.
            tr.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter stringWriter = new StringWriter();
            StreamResult streamResult = new StreamResult(stringWriter);
            tr.transform(new DOMSource(dom), streamResult);

            // save XML logbook (string)
            LocalStorage.saveString(OVS_FILENAME, stringWriter.toString());
            return true;
        } catch (Exception e) {
            Log.d(TAG, "Fail: Something went wrong. Can not save OVS proterties to internal storage" +
                    e.getMessage());
            return false;
        }

    }

    /**
     * Saves the logbook to the internal storage.
     * @param ovs the OVS object to save
     */
    public static void saveOVSLogbook(OVSObject ovs) {
        // The old file is removed before writing. saveLogbook's boolean result is dropped here, so
        // if the save then fails the caller is not told and the earlier file is already deleted.
        if (Utils.fileExists(OVS_FILENAME)){
            cleanOVSLogbook();
        }
        saveLogbook(ovs);
    }

    @Override
    public List<ListInfo> getListInfos() {
        // Always returns exactly one entry; classname comes from the runtime class of this
        // instance.
        List<ListInfo> listInfos = new ArrayList<ListInfo>();

        ListInfo listInfo = new ListInfo();
        listInfo.icon = "\ue148";
        listInfo.name = "telemed_qr_scan";
        listInfo.group = "telemed_group";
        listInfo.classname = this.getClass().getName();

        listInfos.add(listInfo);
        return listInfos;
    }

    /**
     * @return always true
     */
    @Override
    public boolean isAllowed() {
        return true;
    }

    /**
     * Performs an action when clicking QR-Icon
     * @param fragment the calling fragment
     * @param listInfo the clicked list entry
     */
    @Override
    public void onItemClick(Fragment fragment, ListInfo listInfo) {

        // Permission check: Camera needed!
        if (!MyApplication.instance.isPermitted(QRCODE_PERMISSIONS)) {
            // When any listed permission is missing, only the request is made and this click does
            // not start the activity.
            fragment.requestPermissions(QRCODE_PERMISSIONS, REQUEST_GRANT_QRCODESCAN_TELEMED_PERMISSIONS);
            return;
        }

        Intent intent;
        intent = new Intent(fragment.getActivity(), TeleMedActivity.class);
        fragment.startActivity(intent);
    }

    /**
     * Long clicks on this entry have no effect.
     */
    @Override
    public void onItemLongClick(Fragment fragment, ListInfo listInfo) {
    }

}
