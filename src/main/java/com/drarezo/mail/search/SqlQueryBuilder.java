/*
 * Appends to the caller's query and argument list rather than returning new ones. Each group
 * becomes a parenthesized OR of its conditions, and the groups are joined with AND. An empty list
 * appends 1, which matches every row. Every value goes in as a ? argument, in the same order as
 * its placeholder.
 */
package com.drarezo.mail.search;

import com.drarezo.mail.Account;

import java.util.List;

/** Turns a search's conditions into a selection over the email provider's columns, values as arguments. */
public class SqlQueryBuilder {

    public static void buildWhereClause(Account account, List<List<SearchSpecification.SearchCondition>> conditions,
                                        StringBuilder query, List<String> selectionArgs) {
        if (conditions.isEmpty()) {
            query.append("1");
            return;
        }
        for (int g = 0; g < conditions.size(); g++) {
            query.append(g == 0 ? "(" : " AND (");
            List<SearchSpecification.SearchCondition> group = conditions.get(g);
            for (int i = 0; i < group.size(); i++) {
                SearchSpecification.SearchCondition condition = group.get(i);
                // Example: [[FOLDER=Inbox, FOLDER=Sent], [SUBJECT contains "a%"]] gives
                // (folder_name = ? OR folder_name = ?) AND (subject LIKE ? ESCAPE '\'), with the
                // arguments Inbox, Sent and %a\%%.
                query.append(i == 0 ? "" : " OR ").append(condition.field.column);
                switch (condition.attribute) {
                    case CONTAINS:
                        query.append(" LIKE ? ESCAPE '\\'");
                        // Backslashes are escaped first so the escapes added for % and _ are not
                        // doubled. The value then matches literally anywhere in the column.
                        selectionArgs.add("%" + condition.value.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%");
                        break;
                    case EQUALS:
                        query.append(" = ?");
                        selectionArgs.add(condition.value);
                        break;
                    // Covers NOT_EQUALS, the only remaining attribute.
                    default:
                        query.append(" != ?");
                        selectionArgs.add(condition.value);
                        break;
                }
            }
            query.append(")");
        }
    }
}
