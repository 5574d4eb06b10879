// Stand-in for the host IDE's interface of the same name, written from this library's calls.
package oracle.bali.xml.indexing;

import java.util.List;

import oracle.bali.xml.grammar.QualifiedName;

/**
 * Gives the index entries of an XML value: an attribute's (attribute not null) or an element's
 * text.
 */
public interface IndexingFactory {
  List<IndexEntry> getIndexEntries(QualifiedName element, QualifiedName attribute, String value);

  /**
   * A value indexed under a key, spanning [start, end).
   */
  class IndexEntry {
    public IndexEntry(String key, String value, int start, int end) {
      m_Key = key;
      m_Value = value;
      m_Start = start;
      m_End = end;
    }

    public String getKey() {
      return m_Key;
    }

    public String getValue() {
      return m_Value;
    }

    public int getStart() {
      return m_Start;
    }

    public int getEnd() {
      return m_End;
    }

    private final String m_Key;
    private final String m_Value;
    private final int m_Start;
    private final int m_End;
  }
}
