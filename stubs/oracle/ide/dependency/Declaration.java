// Stand-in for the host IDE's type of the same name, written from this library's calls.
package oracle.ide.dependency;

/**
 * Something declared that references can point at.
 */
public interface Declaration {
}
