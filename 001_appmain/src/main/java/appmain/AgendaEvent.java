package appmain;

// Evento registrato in un periodo (scheda Storico: Agenda, RicercaAgenda)
public final class AgendaEvent extends CaseEvent
{
    public AgendaEvent()
    {
    }
}
