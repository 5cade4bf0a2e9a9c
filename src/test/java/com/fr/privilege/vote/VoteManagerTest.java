/*
 * Checks VoteManager.vote for a widget restricted to one authority and for the open cases.
 */
package com.fr.privilege.vote;

import com.fr.privilege.authentication.UsernamePasswordAuthentication;
import com.fr.privilege.authority.Authority;
import com.fr.report.web.ui.TextEditor;

import junit.framework.TestCase;

public class VoteManagerTest extends TestCase {

    /**
     * Builds an authentication already marked as authenticated that holds the single given role.
     */
    private static UsernamePasswordAuthentication login(String role) {
        UsernamePasswordAuthentication auth = new UsernamePasswordAuthentication("u", "p");
        auth.setAuthenticated(true);
        auth.setAuthorities(new Authority[]{new Authority(role)});
        return auth;
    }

    public void testWidgetAllowedOnlyToHoldersOfItsAuthority() {
        TextEditor widget = new TextEditor();
        widget.addAuthority(new Authority("manager"));

        assertTrue(VoteManager.vote(login("manager"), widget));
        assertFalse(VoteManager.vote(login("sales"), widget));
        // With no authentication at all, a restricted widget is refused.
        assertFalse(VoteManager.vote(null, widget));
    }

    public void testWidgetWithoutAuthorityIsOpen() {
        assertTrue(VoteManager.vote(null, new TextEditor()));
        // With no widget the vote passes.
        assertTrue(VoteManager.vote(login("sales"), null));
    }
}
