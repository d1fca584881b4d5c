package com.telmerex.linking;

import com.telmerex.util.ErrorList;
import com.telmerex.util.StringUtils;
import com.telmerex.util.TCMURI;

import java.text.ParseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @see com.telmerex.linking.PageLink
 * @see com.telmerex.linking.ComponentLink
 * @see com.telmerex.linking.BinaryLink
 * @see com.telmerex.linking.DynamicComponentLink
 */
public abstract class AbstractLink {

    private static Logger log = LoggerFactory.getLogger(AbstractLink.class);

    protected ErrorList errorList;

    /**
     * The shared Linking instance is captured once, when the link is constructed.
     */
    protected Linking linking = Linking.getInstance();

    protected int publicationId;

    public AbstractLink(int publicationId) {
        errorList = new ErrorList();
        this.publicationId = publicationId;
    }

    /**
     * @param publicationURI The storage key of the publication to be used for this link.
     *                       This is necessary so that the appropriate broker and running site can
     *                       be accessed.
     */

    public AbstractLink(String publicationURI) {
        errorList = new ErrorList();
        try {
            TCMURI itemURI = new TCMURI(publicationURI);
            if (itemURI.getItemType() != 1) {
                String message = "AbstractLink: publicationURI parameter has an incorrect item type";
                log.error(message);
                errorList.setError(message);
                this.publicationId = 0;
            } else {
                this.publicationId = itemURI.getItemId();
            }
        } catch (ParseException e) {
            String message = "AbstractLink: Could not parse URI: " + publicationURI;
            log.error(message, e);
            errorList.setError(message, e);
        }
    }

    /**
     * The ErrorList associated with this AbstractLink.
     * The ErrorList can be used to find out the cause of an error.
     *
     * @return The list of errors, containing the cause of the error.
     * If no errors have occurred, then the size of the ErrorList is zero.
     */
    public ErrorList getErrorList() {
        return this.errorList;
    }

    /**
     * A null url stays null, so an unresolved link never gets a bare host. Otherwise the host of
     * the target URI's publication is joined in front of the path.
     */
    String getFullyQualifiedURL(String url, String targetURI) {
        if (url == null) {
            return null;
        }
        return StringUtils.joinHostStringAndPath(getHostURLFromURI(targetURI), url);
    }

    /**
     * Every failure gives "" rather than null: a null or unparsable URI, a missing Linking
     * instance, or no publication URL.
     */
    private String getHostURLFromURI(String targetURI) {
        String result = "";
        try {
            if (targetURI != null) {
                TCMURI uri = new TCMURI(targetURI);
                if (linking != null) {
                    result = linking.getPublicationURL(uri.getPublicationId());
                }
                if (result == null) {
                    result = "";
                }
            }
        } catch (ParseException e) {
            log.debug("Error parsing uri " + targetURI, e);
            result = "";
        }
        return result;
    }
}
