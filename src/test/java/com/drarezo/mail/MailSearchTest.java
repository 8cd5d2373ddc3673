package com.drarezo.mail;

import com.drarezo.mail.controller.MessagingController;
import com.drarezo.mail.controller.MessagingListener;
import com.drarezo.mail.mailstore.LocalFolder;
import com.drarezo.mail.search.LocalSearch;
import com.drarezo.mail.search.SearchSpecification;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Job 5: a typed search finds stored mail by field; "search the server" brings what is only there. */
@RunWith(RobolectricTestRunner.class)
public class MailSearchTest {

    @Test
    public void localThenServerSearch() throws Exception {
        Account alice = MailTestSupport.signIn("alice", "alice123");
        MailTestSupport.sync(alice, alice.getInboxFolderName());
        LocalSearch bySubject = new LocalSearch("report");
        bySubject.addAccountUuid(alice.getUuid());
        bySubject.setManualSearch(true);
        bySubject.and(new SearchSpecification.SearchCondition(SearchSpecification.SearchField.SUBJECT,
                SearchSpecification.Attribute.CONTAINS, "report"));
        assertEquals(Arrays.asList("Quarterly report <bob@app.example>"), MailListTest.subjects(alice, bySubject));

        String projects = null;
        for (LocalFolder folder : alice.getLocalStore().getPersonalNamespaces(false)) {
            projects = folder.getName().startsWith("Projects\u0005@") ? folder.getName() : projects;
        }
        final CountDownLatch done = new CountDownLatch(1);
        final int[] found = {-1};
        MessagingController.getInstance(MailSDK.getAppContext()).searchRemoteMessages(alice.getUuid(), projects, "kickoff",
                Folder.SearchCondition.SUBJECT, null, null, new MessagingListener() {
                    @Override
                    public void remoteSearchFinished(String folder, int numResults, int maxResults, Map<String, List<Message>> extra) {
                        found[0] = numResults;
                        done.countDown();
                    }
                });
        done.await(20, TimeUnit.SECONDS);
        assertEquals(1, found[0]);
        assertNotNull(MailTestSupport.find(MailTestSupport.opened(alice, projects), "Project kickoff"));
    }
}
