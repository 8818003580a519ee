package de.ixrolix.renbebex.model;

import java.util.UUID;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.springframework.hateoas.ResourceSupport;

/**
 * Header information about a shopping cart.
 *
 */
@XmlType(name = "WS_ShoppingCartHeader", namespace = "")
@XmlRootElement(name = "shoppingCart", namespace = "")
public class WS_ShoppingCartHeader extends ResourceSupport
{
    /**
     * Written as the optional id attribute and stays null when the input has none. It is kept
     * apart from ResourceSupport.getId(), which returns the self link rather than this UUID.
     */
    private UUID _entityId;
    private String _title;
    private WS_Person _owner;
    /**
     * Free text; no set of allowed statuses is enforced here.
     */
    private String _status;
    /**
     * Set on its own; nothing here keeps it equal to the size of the plot list in WS_ShoppingCart.
     * Being primitive, it reads 0 when never set and is always written.
     */
    private long _numberOfPlots;
    /**
     * Null when the cart has no proposal; the proposal element is then left out.
     */
    private WS_Proposal _proposal;

    /**
     * @return the unique id of this shopping cart
     */
    @XmlAttribute(name = "id", namespace = "", required = false)
    public UUID getEntityId()
    {
        return _entityId;
    }

    public void setEntityId(UUID entityId)
    {
        _entityId = entityId;
    }

    /**
     * @return the title of this shopping cart
     */
    @XmlElement(name = "title", namespace = "")
    public String getTitle()
    {
        return _title;
    }

    public void setTitle(String title)
    {
        _title = title;
    }

    /**
     * @return the owner of this shopping cart
     */
    @XmlElement(name = "owner", namespace = "")
    public WS_Person getOwner()
    {
        return _owner;
    }

    public void setOwner(WS_Person owner)
    {
        _owner = owner;
    }

    /**
     * @return the status of this shopping cart
     */
    @XmlElement(name = "status", namespace = "")
    public String getStatus()
    {
        return _status;
    }

    public void setStatus(String status)
    {
        _status = status;
    }

    /**
     * @return the number of plot entities this shopping cart holds
     */
    @XmlElement(name = "numberOfPlots", namespace = "")
    public long getNumberOfPlots()
    {
        return _numberOfPlots;
    }

    public void setNumberOfPlots(long numberOfPlots)
    {
        _numberOfPlots = numberOfPlots;
    }

    /**
     * @return the proposal for this shopping cart
     */
    @XmlElement(name = "proposal", namespace = "")
    public WS_Proposal getProposal()
    {
        return _proposal;
    }

    public void setProposal(WS_Proposal proposal)
    {
        _proposal = proposal;
    }
}
