package com.telmerex.linking;

import com.telmerex.broker.StorageException;
import com.telmerex.jni.linking.IBinaryLink;
import com.telmerex.storage.BinaryMeta;
import com.telmerex.storage.BinaryVariant;
import com.telmerex.storage.StorageManagerFactory;
import com.telmerex.storage.StorageTypeMapping;
import com.telmerex.storage.dao.BinaryVariantDAO;
import com.telmerex.storage.dao.ItemDAO;
import com.telmerex.util.StringUtils;
import com.telmerex.util.TCMURI;

import java.text.ParseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * BinaryLink provides linking functionality relating to the Binaries configured in the application.
 * This class provides the ability to resolve a Binary URI into a Link object with a URL referencing the source Binary.
 */
public class BinaryLink extends AbstractLink implements IBinaryLink {

    private static Logger log = LoggerFactory.getLogger(BinaryLink.class);

    BinaryVariantDAO binaryVariantDAO = null;

    ItemDAO itemDAO = null;

    /**
     * @param publicationId     The storage ID of the publication to be used for this link.
     *                          This is necessary so that the appropriate broker and running site can
     *                          be accessed.
     */
    public BinaryLink(int publicationId) {
        super(publicationId);
        init(publicationId);

    }

    /**
     * super(0) skips AbstractLink's URI parsing. This constructor parses the URI itself, logs and
     * records the error in errorList. With a wrong item type, init still runs with publicationId
     * 0. If parsing fails, init never runs, so both DAOs stay null and every lookup is skipped.
     */
    public BinaryLink(String publicationURI) {
        super(0);
        try {
            TCMURI itemURI = new TCMURI(publicationURI);
            if (itemURI.getItemType() == 1) {
                publicationId = itemURI.getItemId();
            } else {
                log.error("BinaryLink: publicationURI parameter has an incorrect item type");
                errorList.setError("BinaryLink: publicationURI parameter has an incorrect item type");
            }
            init(publicationId);
        } catch (ParseException e) {
            log.error("Could not parse publication URI in BinaryLink constructor", e);
            errorList.setError("Could not parse publication URI in BinaryLink constructor", e);
        }
    }

    /**
     * A StorageException leaves the affected DAO null. getLink checks both DAOs before using them.
     */
    private void init(int publicationId) {
        try {
            binaryVariantDAO = (BinaryVariantDAO) StorageManagerFactory.getDAO(publicationId, StorageTypeMapping.BINARY_VARIANT);
            itemDAO = (ItemDAO) StorageManagerFactory.getDAO(publicationId, StorageTypeMapping.BINARY_META);
        } catch (StorageException e) {
            log.error("Could not find BinaryMeta DAO binding", e);
        }
    }

    /**
     * Returns a Link object with the location of the requested Binary item on the publishing target given at instantiation.
     * The Link object encapsulates the URL information, along with various other pieces of information.
     * If the URI is for a binary that has not been published to the publications resource pool,
     * then a null URL will be set in the returned Link object.
     * If there is an error, an error message will be logged.
     *
     * @param binaryComponentURI        Must be a valid fully qualified component URI.
     * @param anchor                    Value to be appended as anchor tag.
     * @param linkText                  Value to be used within a generated &lt;a&gt; tag &gt;here is the text&lt;/a&gt;
     * @param linkTagAttributes         Attributes for generated &lt;a&gt; tag, such as target,class etc.
     * @param showTextOnFail            if true, return link regardless of whether the item is found or not.
     * @return Link                     A structure containing the URL information, along with various other pieces of information,
     *                                  such as the original URI and associated anchor.
     */
    public Link getLink(
                        String binaryComponentURI,
                        String anchor,
                        String linkText,
                        String linkTagAttributes,
                        boolean showTextOnFail) {
        return getLink(binaryComponentURI, null, anchor, linkText, linkTagAttributes, showTextOnFail);
    }

    /**
     * Returns a Link object with the location of the requested Binary item on the publishing target given at instantiation.
     * The Link object encapsulates the URL information, along with various other pieces of information.
     * If the URI is for a binary that has not been published to the publications resource pool,
     * then a null URL will be set in the returned Link object.
     * If there is an error, an error message will be logged.
     *
     * @param binaryComponentURI        Must be a valid fully qualified component URI.
     * @param variantId                 Id of the binary variant; may be null or empty.
     * @param anchor                    Value to be appended as anchor tag.
     * @param linkText                  Value to be used within a generated &lt;a&gt; tag &gt;here is the text&lt;/a&gt;
     * @param linkTagAttributes         Attributes for generated &lt;a&gt; tag, such as target,class etc.
     * @param showTextOnFail            if true, return link regardless of whether the item is found or not.
     * @return Link                     A structure containing the URL information, along with various other pieces of information,
     *                                  such as the original URI and associated anchor.
     */
    @Override
    public Link getLink(
                        String binaryComponentURI,
                        String variantId,
                        String anchor,
                        String linkText,
                        String linkTagAttributes,
                        boolean showTextOnFail) {

        BinaryVariant binaryVariant = null;
        BinaryMeta binMeta = null;

        TCMURI tcmURI = null;
        try {
            tcmURI = new TCMURI(binaryComponentURI);
            // Only item type 16 is looked up. Any other type falls through to a link with a null
            // URL.
            if (tcmURI.getItemType() == 16) {
                if (binaryVariantDAO != null && itemDAO != null) {
                    // The variant and the binary metadata are looked up under the URI's
                    // publication and item IDs.
                    binaryVariant = binaryVariantDAO.findByPrimaryKey(
                                                 tcmURI.getPublicationId(),
                                                 tcmURI.getItemId(), variantId);

                    binMeta = itemDAO.findBinaryByPrimaryKey(tcmURI.getPublicationId(), tcmURI.getItemId());

                } else {
                    log.error("BinaryLink: There is no BinaryMetaHome available");
                }
            } else {
                log.error("BinaryLink: binaryComponentURI parameter has an incorrect item type");
            }
        } catch (StorageException e) {
            log.error("BinaryLink: Could not load Binary Meta data", e);
        } catch (ParseException e) {
            log.error("BinaryLink: Could not parse URI", e);
        }

        if (binaryVariant == null) {
            if (StringUtils.isEmpty(variantId)) {
                log.info("BinaryLink: Could not find meta data for binary with URI: " + binaryComponentURI);
            } else {
                log.info("BinaryLink: Could not find meta data for binary with URI: " + binaryComponentURI
                        + " VariantId:" + variantId);
            }
        }

        // The URL is made absolute with the host of the binary's own publication, taken from
        // binaryComponentURI.
        Link link =
                new Link(
                        binaryVariant != null ? getFullyQualifiedURL(binaryVariant.getUrl(), binaryComponentURI) : null,
                        anchor,
                        null,
                        binaryComponentURI,
                        linkText,
                        linkTagAttributes,
                        showTextOnFail);

        // These locals shadow the field. The notification reports the URI's publication and item
        // IDs, or 0 for both if the URI did not parse.
        int componentId = 0;
        int publicationId = 0;
        if (tcmURI != null) {
            componentId = tcmURI.getItemId();
            publicationId = tcmURI.getPublicationId();
        }
        // The binary type comes from metadata but is reported only when the variant was also
        // found. Otherwise it is "".
        String binaryType = binaryVariant != null && binMeta != null ? binMeta.getBinaryType() : "";
        boolean binaryIsComp = binaryVariant != null ? binaryVariant.isComponent() : false;

        if (linking != null) {
            linking.binaryLinkNotification(
                                           publicationId,
                                           componentId,
                                           anchor,
                                           linkText,
                                           linkTagAttributes,
                                           showTextOnFail,
                                           binaryType,
                                           binaryIsComp,
                                           link);
        }
        return link;
    }

    /**
     * Resolves the requested Binary item on the publishing target given at instantiation
     * and returns the resulting Link as a String.
     * If the URI is for a binary that has not been published to the publications resource pool,
     * then no URL will be set in the underlying Link object.
     * If there is an error, an error message will be logged.
     *
     * @param binaryComponentURI        Must be a valid fully qualified component URI.
     * @param variantId                 Id of the binary variant; may be null or empty.
     * @param anchor                    Value to be appended as anchor tag.
     * @param linkText                  Value to be used within a generated &lt;a&gt; tag &gt;here is the text&lt;/a&gt;
     * @param linkTagAttributes         Attributes for generated &lt;a&gt; tag, such as target,class etc.
     * @param showTextOnFail            If true, return link regardless of whether the item is found or not.
     * @return String                   The string representation of the resolved Link.
     */
    public String getLinkAsString(
                                  String binaryComponentURI,
                                  String variantId,
                                  String anchor,
                                  String linkText,
                                  String linkTagAttributes,
                                  boolean showTextOnFail) {
        // toString() is called on the result directly. This cannot fail on null, because getLink
        // never returns null.
        return getLink(binaryComponentURI, variantId, anchor, linkText, linkTagAttributes, showTextOnFail).toString();
    }

    /**
     * Resolves the requested Binary item on the publishing target given at instantiation
     * and returns the resulting Link as a String.
     * If the URI is for a binary that has not been published to the publications resource pool,
     * then no URL will be set in the underlying Link object.
     * If there is an error, an error message will be logged.
     *
     * @param binaryComponentURI        Must be a valid fully qualified component URI.
     * @param anchor                    Value to be appended as anchor tag.
     * @param linkText                  Value to be used within a generated &lt;a&gt; tag &gt;here is the text&lt;/a&gt;
     * @param linkTagAttributes         Attributes for generated &lt;a&gt; tag, such as target,class etc.
     * @param showTextOnFail            If true, return link regardless of whether the item is found or not.
     * @return String                   The string representation of the resolved Link.
     */
    public String getLinkAsString(
                                  String binaryComponentURI,
                                  String anchor,
                                  String linkText,
                                  String linkTagAttributes,
                                  boolean showTextOnFail) {
        return getLink(binaryComponentURI, null, anchor, linkText, linkTagAttributes, showTextOnFail).toString();
    }
}
