/*
 * Acts as the view of a department picker presenter created with 1 as its second argument, and
 * records what the presenter tells it to show. The open method clears the shown list, runs one
 * presenter step and waits for the next showCurNode call, so each navigation returns the nodes it
 * produced. The test enters Company from the top and chooses one department. It then checks that
 * the limit is reported and further choices are refused, climbs back one level, and finds it
 * cannot climb further.
 */
package com.branoro.choose;

import com.branoro.OrgSignedInApp;
import com.branoro.SignedInApp;
import com.branoro.choose.presenter.impl.ChooseNodePresenterImpl;
import com.branoro.choose.view.ChooseNodeView;
import com.branoro.model.OrganizationNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Picking departments (ChooseDepartFragment's presenter): browse, choose up to the limit, climb back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OrgSignedInApp.class)
public class DepartPickerTest implements ChooseNodeView {
    /**
     * Written by showCurNode and polled by open through SignedInApp.await, so it is volatile to
     * make the write visible to the polling.
     */
    private volatile List<OrganizationNode> shown;
    private final List<String> crumbs = new ArrayList<>();
    private int limitReached;

    @Override
    public void showCurNode(List<OrganizationNode> nodes) {
        shown = nodes;
    }

    @Override
    public void showCurCrumbs(List<OrganizationNode> nodes) {
        crumbs.clear();
        for (OrganizationNode node : nodes) {
            crumbs.add(node.getName());
        }
    }

    @Override
    public void refreshNodes() {
    }

    @Override
    public void onUpToLimit(int limit) {
        limitReached = limit;
    }

    private List<OrganizationNode> open(Runnable step) throws InterruptedException {
        // Cleared before the step, so a list left over from an earlier step cannot end the wait
        // early.
        shown = null;
        step.run();
        SignedInApp.await(() -> shown != null);
        return shown;
    }

    @Test
    public void choosesDepartmentsUpToTheLimit() throws Exception {
        OrgSignedInApp.signIn("alice", "alice123");
        ChooseNodePresenterImpl presenter = new ChooseNodePresenterImpl(this, 1);

        OrganizationNode company = open(() -> presenter.navToCurDepart(true)).get(0);
        List<OrganizationNode> departs = open(() -> presenter.selectNode(company));
        assertEquals("[Organization, Company]", crumbs.toString());
        assertEquals("Development", departs.get(0).getName());

        presenter.toggleChoose(departs.get(0));
        // With one department chosen under a limit of 1, checkLimit reports that limit through
        // onUpToLimit.
        presenter.checkLimit();
        assertEquals(1, limitReached);
        assertTrue(presenter.isChoose(departs.get(0)));
        // Once the limit is reached, other departments can no longer be chosen, and the chosen one
        // can no longer be entered with canSelect.
        assertFalse(presenter.canChoose(departs.get(1)));
        assertFalse(presenter.canSelect(departs.get(0)));

        // preDepart returns true when there is a level to go back to. Here it leads back to the
        // top, whose first node is Company; a second call from there returns false.
        assertEquals("Company", open(() -> assertTrue(presenter.preDepart())).get(0).getName());
        assertFalse(presenter.canChoose(company));
        assertFalse(presenter.preDepart());
    }
}
