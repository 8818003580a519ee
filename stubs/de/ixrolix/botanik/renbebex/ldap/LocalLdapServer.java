/*
 * Once its setters have been called, start() builds and starts the in-memory directory, but only
 * if enabled. It also registers itself as an interceptor. After that, each successful add, modify
 * or delete of an entry below ou=groups makes it search every person again and replace their
 * memberOf with the DNs of all groups whose uniqueMember names them. An LDAPException during that
 * update is logged, not thrown. The groups DN is set only in start(), so the interceptor methods
 * rely on start() having run.
 */
package de.ixrolix.botanik.renbebex.ldap;

import com.unboundid.ldap.listener.Base64PasswordEncoderOutputFormatter;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.SaltedMessageDigestInMemoryPasswordEncoder;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedAddResult;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedDeleteResult;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedModifyResult;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.LDAPResult;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldap.sdk.schema.Schema;
import com.unboundid.ldif.LDIFException;
import com.unboundid.ldif.LDIFReader;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;

/**
 * Stands in for the LDAP directory server of users and groups (one with a memberof overlay):
 * UnboundID's in-memory directory server on localhost, loaded from an LDIF. It checks binds against
 * {SSHA} passwords and keeps the operational attribute memberOf of every person in step with the
 * uniqueMember values of the groups below ou=groups. Started only when enabled (setting
 * ldap.embedded).
 */
public class LocalLdapServer extends InMemoryOperationInterceptor {

  private static final Logger LOGGER = LoggerFactory.getLogger(LocalLdapServer.class);

  private static final String MEMBER_OF = "memberOf";

  private static final int SALT_LENGTH = 8;

  private boolean enabled;

  private int port;

  private String base;

  private String userDn;

  private String password;

  private Resource ldif;

  private InMemoryDirectoryServer server;

  private DN groups;

  public void start() throws LDAPException, LDIFException, IOException, GeneralSecurityException {
    if (!enabled) {
      return;
    }
    InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(base);
    config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
        InetAddress.getLoopbackAddress(), port, null));
    config.addAdditionalBindCredentials(userDn, password);
    config.setSchema(Schema.mergeSchemas(Schema.getDefaultStandardSchema(), new Schema(new Entry(
        "dn: cn=schema", "objectClass: subschema", "attributeTypes: ( 1.2.840.113556.1.2.102 NAME '"
            + MEMBER_OF + "' EQUALITY distinguishedNameMatch"
            + " SYNTAX 1.3.6.1.4.1.1466.115.121.1.12 USAGE directoryOperation )"))));
    // passwords come {SSHA}-encoded from the client and are stored as they come
    config.setPasswordEncoders(null, new SaltedMessageDigestInMemoryPasswordEncoder("{SSHA}",
        Base64PasswordEncoderOutputFormatter.getInstance(), MessageDigest.getInstance("SHA-1"),
        SALT_LENGTH, true, true));
    config.addInMemoryOperationInterceptor(this);
    groups = new DN("ou=groups," + base);
    server = new InMemoryDirectoryServer(config);
    try (InputStream in = ldif.getInputStream()) {
      server.importFromLDIF(true, new LDIFReader(in));
    }
    server.startListening();
    LOGGER.info("Local LDAP directory {} listens on port {}", base, server.getListenPort());
  }

  public void shutDown() {
    if (server != null) {
      server.shutDown(true);
    }
  }

  @Override
  public void processAddResult(InMemoryInterceptedAddResult result) {
    updateMemberOf(result.getRequest().getDN(), result.getResult());
  }

  @Override
  public void processModifyResult(InMemoryInterceptedModifyResult result) {
    updateMemberOf(result.getRequest().getDN(), result.getResult());
  }

  @Override
  public void processDeleteResult(InMemoryInterceptedDeleteResult result) {
    updateMemberOf(result.getRequest().getDN(), result.getResult());
  }

  /**
   * After a group changed, sets memberOf of every person to the groups that list it.
   */
  private void updateMemberOf(String dn, LDAPResult result) {
    try {
      if (result.getResultCode() != ResultCode.SUCCESS
          || !new DN(dn).isDescendantOf(groups, false)) {
        return;
      }
      for (SearchResultEntry person : server.search(base, SearchScope.SUB, "(objectClass=person)")
          .getSearchEntries()) {
        List<String> memberOf = new ArrayList<>();
        for (SearchResultEntry group : server.search(groups.toString(), SearchScope.SUB,
            Filter.createEqualityFilter("uniqueMember", person.getDN())).getSearchEntries()) {
          memberOf.add(group.getDN());
        }
        server.modify(person.getDN(), new Modification(ModificationType.REPLACE, MEMBER_OF,
            memberOf.toArray(new String[0])));
      }
    } catch (LDAPException e) {
      LOGGER.error("Failure updating memberOf after a change of " + dn, e);
    }
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setPort(int port) {
    this.port = port;
  }

  public void setBase(String base) {
    this.base = base;
  }

  public void setUserDn(String userDn) {
    this.userDn = userDn;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public void setLdif(Resource ldif) {
    this.ldif = ldif;
  }
}
