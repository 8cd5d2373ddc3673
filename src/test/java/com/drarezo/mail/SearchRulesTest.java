package com.drarezo.mail;

import com.drarezo.mail.activity.MessageReference;
import com.drarezo.mail.search.LocalSearch;
import com.drarezo.mail.search.SearchSpecification;
import com.drarezo.mail.search.SqlQueryBuilder;
import com.melletix.k9.mail.Flag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** How searches become SQL (values as arguments, wildcards typed by the user matched literally) and references strings. */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {

    @Test
    public void foldersOrTogetherConditionsAndTogether() {
        LocalSearch search = new LocalSearch("50%_off");
        search.addAllowedFolder("Inbox\u0005@a-f1");
        search.and(SearchSpecification.SearchField.READ, "0", SearchSpecification.Attribute.EQUALS);
        search.or(new SearchSpecification.SearchCondition(SearchSpecification.SearchField.SUBJECT, SearchSpecification.Attribute.CONTAINS, "50%_off"));
        search.or(new SearchSpecification.SearchCondition(SearchSpecification.SearchField.SENDER, SearchSpecification.Attribute.CONTAINS, "50%_off"));
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        SqlQueryBuilder.buildWhereClause(null, search.getConditions(), where, args);
        assertEquals("(folder_name = ?) AND (read = ?) AND (subject LIKE ? ESCAPE '\\' OR sender_list LIKE ? ESCAPE '\\')", where.toString());
        assertEquals(Arrays.asList("Inbox\u0005@a-f1", "0", "%50\\%\\_off%", "%50\\%\\_off%"), args);
        assertEquals(Arrays.asList(Flag.SEEN), new ArrayList<>(search.getRemoteSearchFlags()[1]));
    }

    @Test
    public void referencesSurviveTheirStringForm() {
        MessageReference reference = new MessageReference("uuid-1", "Sent Items\u0005@a:f3", "m:42", Flag.ANSWERED);
        assertEquals(reference, MessageReference.parse(reference.toIdentityString()));
        assertEquals(Flag.ANSWERED, MessageReference.parse(reference.toIdentityString()).getFlag());
        assertNull(MessageReference.parse("m:42"));
    }
}
