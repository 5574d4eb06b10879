// Stand-in for the host IDE's class of the same name, written from this library's calls.
package oracle.bali.xml.model;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.w3c.dom.Document;

/**
 * A DOM document behind a read-write lock.
 */
public class XmlModel {
  public XmlModel(Document document) {
    m_Document = document;
  }

  public void acquireReadLock() {
    m_Lock.readLock().lock();
  }

  public void releaseReadLock() {
    m_Lock.readLock().unlock();
  }

  public Document getDocument() {
    return m_Document;
  }

  private final Document m_Document;
  private final ReentrantReadWriteLock m_Lock = new ReentrantReadWriteLock();
}
